/*
 * Draws an icon tile: a bitmap in the central half of the view, an optional rounded label tag near
 * its upper right, a filled circle holding a count, and a centred subtitle near the bottom. Every
 * constructor runs initPaints, which also resets the three strings to empty, and the text setters
 * store values and invalidate. onDraw recomputes all geometry from the current width and height on
 * each pass.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quanevo.R;

public class IconView extends View
{
   private String subtitle;
   
   private String count;
   
   private String label;
   
   private int iconTextSize = 80;
   private int countTextSize = 40;
   
   private int subtitleColor;
   private int countColor;
   private int badgeColor;
   
   private Paint textPaint;
   private Paint countPaint;
   private Paint badgePaint;
   private Paint iconPaint;
   
   private Bitmap icon;
   
   private RectF badgeRect;
   private RectF iconRect;
   
   public IconView(Context context)
   {
      super(context);
      initPaints();
   }
   
   public IconView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      initPaints();
   }
   
   public IconView(Context context,
                   AttributeSet attrs,
                   int defStyle)
   {
      super(context, attrs, defStyle);
      initPaints();
   }
   
   public void setLabel(String l)
   {
      // Null becomes empty so onDraw's length check and measureText get a string.
      label = l == null ? "" : l;
      invalidate();
   }
   
   public void setCount(String novo)
   {
      // Throws NumberFormatException for non-numeric text. Null is stored as empty, and for empty
      // the count circle is then skipped.
      if (!TextUtils.isEmpty(novo) && Integer.parseInt(novo) > 99)
      {
         // Example: "150" becomes "99+", while "42" and "0" are kept as given.
         count = "99+";
      }
      else
      {
         count = novo == null ? "" : novo;
      }
      
      invalidate();
   }
   
   public void setSubtitle(String subtitle)
   {
      this.subtitle = subtitle;
      invalidate();
   }
   
   public String getSubtitle()
   {
      return subtitle;
   }

   public boolean isSubtitle(String subtitle) {
      // Compares by equals against the stored subtitle, which initPaints starts as "".
      return this.subtitle.equals(subtitle);
   }
   
   public void setIcon(Bitmap icon)
   {
      // Unlike the text setters, this does not invalidate, so a new bitmap shows up at the next
      // redraw.
      this.icon = icon;
   }
   
   public void setTextSizes(int labelTextSize, int countTextSize)
   {
      // Sizes are in pixels and take effect on the next draw; the count size also sets the label
      // tag's radius and height.
      iconTextSize = labelTextSize;
      this.countTextSize = countTextSize;
      countPaint.setTextSize(this.countTextSize);
      textPaint.setTextSize(iconTextSize);
   }
   
   public void initPaints()
   {
      subtitleColor = Color.rgb(128, 128, 128);
      countColor = Color.WHITE;
      badgeColor = getResources().getColor(R.color.hor_color);
      
      
      textPaint = new Paint();
      textPaint.setTextSize(iconTextSize);
      textPaint.setColor(subtitleColor);
      textPaint.setStyle(Paint.Style.FILL);
      textPaint.setTextAlign(Paint.Align.CENTER);
      
      countPaint = new Paint();
      countPaint.setTextSize(countTextSize);
      countPaint.setColor(countColor);
      countPaint.setStyle(Paint.Style.FILL);
      countPaint.setTextAlign(Paint.Align.LEFT);
      
      badgePaint = new Paint();
      badgePaint.setColor(badgeColor);
      badgePaint.setStyle(Paint.Style.FILL);
      
      iconPaint = new Paint();
      iconPaint.setStyle(Paint.Style.FILL);
      
      subtitle = "";
      label = "";
      count = "";
      badgeRect = new RectF();
      iconRect = new RectF();
   }
   
   @Override
   public final void onDraw(Canvas c)
   {
      super.onDraw(c);
      // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas in this
      // pass.
      c.setDrawFilter(new PaintFlagsDrawFilter(0,
                                               Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      
      
      // Render count tag at the right side.
      float w = getWidth();
      float h = getHeight();
      
      // Half the count text size: 40 px gives radius 20 and tagPadding 10, used for the tag's
      // corner radius and its 2-radius height.
      float radius = countPaint.getTextSize() / 2;
      
      float tagPadding = radius * 0.5f;
      
      
      // Example: a 200 × 200 view puts the icon at x 50–150 and y 40–140.
      iconRect.left = 0.25f * w;
      iconRect.right = 0.75f * w;
      iconRect.top = 0.20f * h;
      iconRect.bottom = 0.7f * h;
      
      float y = iconRect.top;
      float countTagLeft;
      float countTagRight;
      
      float startX = iconRect.right;
      
      // Draw different parts
      if (icon != null)
      {
         c.drawBitmap(icon,
                      null,
                      iconRect,
                      iconPaint);
      }
      
      if (label.length() > 0)
      {
         float countWidth;
         
         countWidth = countPaint.measureText(label);
         
         
         // Centres the tag on 90% of the icon's right edge: with right 150 and label width 30,
         // left is 135 − 15 = 120 and right is 120 + 20 + 30 = 170.
         countTagLeft = startX * 0.9f - countWidth / 2;
         
         badgeRect.left = countTagLeft;
         badgeRect.top = iconRect.top;
         badgeRect.right = countTagLeft + tagPadding * 2 + countWidth;
         badgeRect.bottom = y + radius * 2;
         
         c.drawRoundRect(badgeRect,
                         radius,
                         radius,
                         badgePaint);
      }
      
      // The circle centre sits about 0.64 of the icon width from its left edge at mid-icon height,
      // with radius icon width / 3.6; for a 100 px icon at top 40 that is x ≈ 113.7, y 90, radius
      // ≈ 27.8.
      float x = iconRect.left + (iconRect.right-iconRect.left)/3.14f*2;
      float y123=iconRect.top + (iconRect.bottom-iconRect.top)*0.5f;
      float abc=(iconRect.right-iconRect.left)/3.6f;
      Paint.FontMetrics fm = countPaint.getFontMetrics();
      
      float height = fm.bottom - fm.top;
      float countWidth;
      countWidth= countPaint.measureText(count);
      
      
      if(count.length()>0) {
         c.drawCircle(x, y123, abc, badgePaint);
         
      }
      float txtLeft = badgeRect.left;
      // The baseline sits 1.6 radii below the icon top, inside the 2-radius-tall tag.
      float txtTop = y + radius * 1.6f;
      c.drawText(label,
                 txtLeft + tagPadding,
                 txtTop,
                 countPaint);
      
      txtTop = y123 + height / 4;
      
      
      // countPaint aligns LEFT, so half the measured width is subtracted to centre the number on
      // the circle.
      c.drawText(count,
                 x-countWidth*0.5f,
                 txtTop ,
                 countPaint);
      
      // textPaint aligns CENTER, so the subtitle centres on half the width with its baseline at
      // 90% of the height.
      txtTop =  h * 0.9f;
      
      c.drawText(subtitle,
                 w * 0.5f,
                 txtTop,
                 textPaint);
   }
}
