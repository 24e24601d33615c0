/*
 * Runnable that sets up the web page's title bar from a JSON object with optional left and right
 * arrays, each describing up to two title buttons. For each side it either shows the custom button
 * container and fills its two text buttons through setupTitleButton, or falls back to one default
 * button: the back button on the left, a close-icon button on the right.
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.R;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

class ToolbarUpdateTask implements Runnable {
   private final JSONObject json;
   final CommonWebviewActivity activity;

   ToolbarUpdateTask(CommonWebviewActivity activity, JSONObject json) {
      this.activity = activity;
      this.json = json;
   }

   @Override
   public void run() {
      JSONArray rightArray = null;
      JSONArray leftArray;
      // isNull is true both for a missing key and for JSON null, and optJSONArray gives null when
      // the value is not an array; each of these cases ends in the default back button.
      if(this.json.isNull("left")) {
         leftArray = null;
      } else {
         leftArray = this.json.optJSONArray("left");
      }

      if(leftArray != null && leftArray.length() > 0) {
         JSONObject firstLeft = leftArray.optJSONObject(0);
         Logger.logDebug("Tag:", String.valueOf(firstLeft));
         // optJSONObject returns null for an index past the end, so a one-element array passes a
         // null second button to setupTitleButton.
         JSONObject secondLeft = leftArray.optJSONObject(1);
         // Both are null when the first two entries are not objects, for example left [1, 2]; the
         // side then shows its default button.
         if(firstLeft == null && secondLeft == null) {
            this.activity.backButton3.setVisibility(View.VISIBLE);
            this.activity.leftContainer.setVisibility(View.GONE);
         } else {
            this.activity.backButton3.setVisibility(View.GONE);
            this.activity.leftContainer.setVisibility(View.VISIBLE);
            this.activity.setupTitleButton(firstLeft, this.activity.leftText1);
            this.activity.setupTitleButton(secondLeft, this.activity.leftText2);
         }
      } else {
         this.activity.backButton3.setVisibility(View.VISIBLE);
         this.activity.leftContainer.setVisibility(View.GONE);
      }

      if(!this.json.isNull("right")) {
         rightArray = this.json.optJSONArray("right");
      }

      if(rightArray != null && rightArray.length() > 0) {
         JSONObject firstRight = rightArray.optJSONObject(0);
         JSONObject secondRight = rightArray.optJSONObject(1);
         if(firstRight == null && secondRight == null) {
            this.activity.rightButton.setVisibility(View.VISIBLE);
            this.activity.rightButton.setImageResource(R.drawable.login_close_selector);
            this.activity.rightContainer.setVisibility(View.GONE);
         } else {
            this.activity.rightButton.setVisibility(View.GONE);
            this.activity.rightContainer.setVisibility(View.VISIBLE);
            this.activity.setupTitleButton(firstRight, this.activity.rightText1);
            this.activity.setupTitleButton(secondRight, this.activity.rightText2);
         }
      } else {
         this.activity.rightButton.setVisibility(View.VISIBLE);
         this.activity.rightButton.setImageResource(R.drawable.login_close_selector);
         this.activity.rightContainer.setVisibility(View.GONE);
      }

   }
}
