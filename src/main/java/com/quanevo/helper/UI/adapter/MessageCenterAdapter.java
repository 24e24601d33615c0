/*
 * Binds push-message rows for a list: each DeviceInfo item fills an icon, a title, a content line
 * and a relative time in a recycled row. Titles and contents that arrive in Chinese are matched
 * against fixed phrases, exactly or by substring, and rewritten into English. Every check runs in
 * turn with no else, so when several match, the last setText wins. replaceTimes is a helper the
 * content step uses for scheduled-WiFi messages, filling the two HH:MM slots of an English
 * template. Any exception during binding is swallowed, and the views not yet set keep what the
 * recycled row showed.
 */
package com.quanevo.helper.UI.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.Util.CommonUtil;
import com.quanevo.helper.data.push.DeviceInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageCenterAdapter extends BaseItemAdapter {

    /**
     * The activity goes into the inherited context field, which getView uses to inflate rows.
     */
    public MessageCenterAdapter(Activity activity) {
        super(activity);
        context = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Either branch leaves the holder field pointing at the row bound in this call, so the
        // code below writes only to that row.
        if (convertView == null) {
            // 内容项中View对象以重复使用，设置ViewHolder减少findViewById的调用和资源释放
            holder = new MessageViewHolder();
            convertView = View.inflate(context, R.layout.item_message_center, null);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.iv_handle_tag);// 图标
            holder.title = (TextView) convertView
                    .findViewById(R.id.tv_mess_title);// title
            holder.content = (TextView) convertView
                    .findViewById(R.id.tv_mess_content);// 内容
            holder.time = (TextView) convertView
                    .findViewById(R.id.tv_message_time);// 时间
            convertView.setTag(holder);

        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        // A position equal to items.size() passes this check; the get below then throws, and the
        // catch returns the row without rebinding it.
        if (position <= items.size()) {
            try {
                // The cast expects a DeviceInfo; any other type throws ClassCastException, which
                // the empty catch swallows.
                DeviceInfo info = (DeviceInfo) items.get(position);
                if (info != null) {

                    // The comparison is reversed: "1".endsWith(v) holds for "1" and also for an
                    // empty isRead, which hides the icon. Any other value leaves the visibility a
                    // recycled row already had.
                    if ("1".endsWith(info.getIsRead())) {
                        holder.icon.setVisibility(View.INVISIBLE);
                    } else if ("0".endsWith(info.getIsRead())) {
                        holder.icon.setVisibility(View.VISIBLE);
                    }

                    // If getTitle returns null, the first equals call throws, and the catch skips
                    // the content and time steps as well.
                    String name = info.getTitle();
                    // The title as sent; the known titles below replace it with their wording.
                    holder.title.setText(name);
                    if (name.equals("WiFi路况很拥堵")) {
                        holder.title.setText("WiFi traffic is very congested");
                    }

                    if (name.equals("每日报告")) {
                        holder.title.setText("Daily Report");
                    }

                    if (name.equals("发现陌生设备接入")) {
                        holder.title.setText("Discover unfamiliar device access");
                    }

                    if (name.equals("加速即将结束")) {
                        holder.title.setText("Acceleration comes to the end");
                    }

                    if (name.equals("路由器WiFi即将关闭")) {
                        holder.title.setText("WiFi of router will at close");
                    }

                    if (name.equals("路由器WiFi即将开启")) {
                        holder.title.setText("WiFi of router will at open");
                    }

                    if (name.equals("回家报告")) {
                        holder.title.setText("Home report");
                    }

                    if (name.equals("有新版本ROM可以升级")) {
                        holder.title.setText("New ROM version available to be upgraded");
                    }

                    // Both substring rules start from the original name, not from the text already
                    // set. When a title holds both phrases, only the second replacement is shown.
                    if (name.indexOf("已连接") != -1) {
                        String newname = name.replace("已连接", "connected to");
                        holder.title.setText(newname);
                    }

                    if (name.indexOf("的设备流量过大") != -1) {
                        String newname = name.replace("的设备流量过大", "device flow is too large");
                        holder.title.setText(newname);
                    }

                    // A null content reaches setText, and then the first indexOf below throws, so
                    // the time view keeps its recycled value.
                    String content = info.getContent();

                    holder.content.setText(content);

                    // With fewer than two HH:MM times in the content, replaceTimes returns an
                    // empty string, which clears the view. The later rules for 下次开启时间为 and 下次关闭时间为
                    // run afterwards and overwrite this text when they also match.
                    if (content.indexOf("WiFi将于") != -1) {
                        String tex = replaceTimes(content, "WiFi will at 23:00 colse ，next open time is 07:00", "[0123456789]{2}:[0123456789]{2}");
                        holder.content.setText(tex);
                    }

                    // Exact-match rules compare the whole content, so any extra space or
                    // punctuation leaves the Chinese text shown.
                    if (content.equals("我在家或不在家，它们都在那里，不断不停")) {
                        holder.content.setText("No matter I am at home or not,they keep working constantly");

                    }

                    if (content.equals("我的WiFi处在非常拥挤的信道，赶紧更换到 3 信道试试~")) {
                        holder.content.setText("My Wifi is in a very crowded channel, try the 3 channel quickly");

                    }
                    if (content.equals("我的WiFi处在非常拥挤的信道，赶紧更换到 1 信道试试~")) {
                        holder.content.setText("My Wifi is in a very crowded channel, try the 1 channel quickly");

                    }
                    if (content.equals("我的WiFi处在非常拥挤的信道，赶紧更换到 2 信道试试~")) {
                        holder.content.setText("My Wifi is in a very crowded channel, try the 2 channel quickly");

                    }
                    if (content.equals("我的WiFi处在非常拥挤的信道，赶紧更换到 4 信道试试~")) {
                        holder.content.setText("My Wifi is in a very crowded channel, try the 4 channel quickly");

                    }
                    if (content.equals("我的WiFi处在非常拥挤的信道，赶紧更换到 5 信道试试~")) {
                        holder.content.setText("My Wifi is in a very crowded channel, try the 1 channel quickly");

                    }
                    if (content.equals("我的WiFi处在非常拥挤的信道，赶紧更换到 6 信道试试~")) {
                        holder.content.setText("My Wifi is in a very crowded channel, try the 2 channel quickly");

                    }
                    if (content.equals("我的WiFi处在非常拥挤的信道，赶紧更换到 7 信道试试~")) {
                        holder.content.setText("My Wifi is in a very crowded channel, try the 4 channel quickly");

                    }

                    if (content.equals("堵成这样还能忍？赶紧换成 1 信道~")) {
                        holder.content.setText("Jam like this can?, try the 4 channel quickly");

                    }
                    if (content.equals("堵成这样还能忍？赶紧换成 2 信道~")) {
                        holder.content.setText("Jam like this can?, try the 4 channel quickly");

                    }
                    if (content.equals("堵成这样还能忍？赶紧换成 3 信道~")) {
                        holder.content.setText("Jam like this can?, try the 4 channel quickly");

                    }
                    if (content.equals("堵成这样还能忍？赶紧换成 4 信道~")) {
                        holder.content.setText("Jam like this can?, try the 4 channel quickly");

                    }
                    if (content.equals("堵成这样还能忍？赶紧换成 5 信道~")) {
                        holder.content.setText("Jam like this can?, try the 4 channel quickly");

                    }
                    if (content.equals("堵成这样还能忍？赶紧换成 6 信道~")) {
                        holder.content.setText("Jam like this can?, try the 4 channel quickly");

                    }
                    if (content.equals("堵成这样还能忍？赶紧换成 7 信道~")) {
                        holder.content.setText("Jam like this can?, try the 4 channel quickly");

                    }

                    if (content.equals("堵车了堵车了，换个 3 信道，让WiFi飚起来")) {
                        holder.content.setText("The traffic jam, a 3 channel, let WiFi Biao up");

                    }

                    if (content.equals("堵车了堵车了，换个 1 信道，让WiFi飚起来")) {
                        holder.content.setText("The traffic jam, a 1 channel, let WiFi Biao up");

                    }

                    if (content.equals("堵车了堵车了，换个 2 信道，让WiFi飚起来")) {
                        holder.content.setText("The traffic jam, a 2 channel, let WiFi Biao up");

                    }

                    if (content.equals("堵车了堵车了，换个 4 信道，让WiFi飚起来")) {
                        holder.content.setText("The traffic jam, a 4 channel, let WiFi Biao up");

                    }

                    if (content.equals("堵车了堵车了，换个 5 信道，让WiFi飚起来")) {
                        holder.content.setText("The traffic jam, a 5 channel, let WiFi Biao up");

                    }

                    if (content.equals("堵车了堵车了，换个 6 信道，让WiFi飚起来")) {
                        holder.content.setText("The traffic jam, a 6 channel, let WiFi Biao up");

                    }

                    if (content.equals("堵车了堵车了，换个 7 信道，让WiFi飚起来")) {
                        holder.content.setText("The traffic jam, a 7 channel, let WiFi Biao up");

                    }
                    if (content.equals("堵车了堵车了，换个 8 信道，让W8iFi飚起来")) {
                        holder.content.setText("The traffic jam, a 3 channel, let WiFi Biao up");

                    }

                    if (content.equals("自己？朋友？还是坏人？快看一下，别让它潜伏")) {
                        holder.content.setText("Yourself? Friend? Or bad? Quick look, do not let it latent");

                    }

                    // Matches when both phrases appear anywhere, and replaces the whole content
                    // with one fixed sentence, dropping any device name it held.
                    if (content.indexOf("快处理一下吧") != -1
                            && content.indexOf("添加为信任") != -1) {
                        holder.content.setText("Fast process it, add the equipment as a trusted device, or get rid of it");

                    }

                    if (content.equals("别吃惊，就是它，快看看是不是自己人")) {
                        holder.content.setText("Do not surprised, that's it, quick look Is not one of us");

                    }

                    if (content.equals("有访客？他/她回来了？")) {
                        holder.content.setText("Visitors here？He/she comes back？");


                    }
                    if (content.equals("看看这一天连接路由器设备的状况吧")) {
                        holder.content.setText("Have a look this day link router equipment status.");

                    }
                    // The three replacements run in order on the growing string, so text between
                    // the phrases is kept without added spaces. For example, 设备X将在22:00结束加速
                    // becomes The equipmentXwill end the acceleration at22:00.
                    if (content.indexOf("设备") != -1
                            && content.indexOf("结束加速") != -1) {

                        String item2 = content.replace("设备", "The equipment");
                        String item3 = item2.replace("将在", "will end the acceleration at");
                        String item4 = item3.replace("结束加速", "");
                        holder.content.setText(item4);
                    }

                    if (content.indexOf("发现新的ROM版本") != -1
                            && content.indexOf("推荐升级") != -1) {

                        String item2 = content.replace("发现新的ROM版本", "Find new ROM version");
                        String item3 = item2.replace("，", ",");
                        String item4 = item3.replace("推荐升级", "recommended to upgrade");
                        holder.content.setText(item4);
                    }

                    if (content.indexOf("您已离家") != -1
                            && content.indexOf("欢迎回家") != -1) {

                        String item2 = content.replace("您已离家", "You have been away at");
                        String item3 = item2.replace("，", ",");
                        String item4 = item3.replace("欢迎回家", "welcome home");
                        holder.content.setText(item4);
                    }

                    // Runs after the replaceTimes step and overwrites it.
                    // WiFi将于23:00关闭，下次开启时间为07:00 becomes Your WIFI will close at23:00,it will open
                    // again at07:00, with the template's full-width space kept.
                    if (content.indexOf("下次开启时间为") != -1) {
                        String item2 = content.replace("WiFi将于", "Your WIFI　will close at");
                        String item3 = item2.replace("，", ",");
                        String item4 = item3.replace("下次开启时间为", "it will open again at");
                        String item5 = item4.replace("关闭", "");
                        holder.content.setText(item5);
                    }

                    // This is the open-schedule counterpart. Content holding both schedule phrases
                    // ends with this rule's output, since it runs second.
                    if (content.indexOf("下次关闭时间为") != -1) {
                        String item2 = content.replace("WiFi将于", "Your WIFI　will open at");
                        String item3 = item2.replace("，", ",");
                        String item4 = item3.replace("下次关闭时间为", "it will close again at");
                        String item5 = item4.replace("开启", "");
                        holder.content.setText(item5);
                    }

                    // Starts again from the original content, so when this phrase is present it
                    // replaces every earlier content rewrite.
                    if (content.indexOf("已连接") != -1) {
                        String newname = content.replace("已连接", "connected to");
                        holder.content.setText(newname);
                    }

                    // This rule writes to the title view, not the content view. It replaces
                    // whatever the title rules set with the rewritten content.
                    if (content.indexOf("的设备流量过大") != -1) {
                        String newname = content.replace("的设备流量过大", "device flow is too large");
                        holder.title.setText(newname);
                    }

                    // The concatenation turns a null result from formatRelativeTime into the text
                    // null.
                    String t = CommonUtil.formatRelativeTime(info
                            .getTimestamp());
                    holder.time.setText(t + "");

                }
            } catch (Exception e) {
            }
        }
        return convertView;
    }

    /**
     * Reassigned on each getView call, so it refers to whichever row was bound last.
     */
    private MessageViewHolder holder;

    static class MessageViewHolder {
        ImageView icon;
        TextView title;
        TextView content;
        TextView time;
    }


    /**
     * Finds times in input using the regex input3 and writes them into the template input2. The
     * first match replaces 07:00 in input2, and the second replaces 23:00 in that result. For
     * example, input holding 22:30 and then 06:45 yields WiFi will at 06:45 colse ，next open time
     * is 22:30. With fewer than two matches, the result stays empty.
     */
    public static String replaceTimes(String input, String input2, String input3) {


        Pattern p = Pattern.compile(input3);
        Matcher m = p.matcher(input);

        int temp = 0;
        String result = "";
        String resultStr = "";

        while (m.find()) {

            if (temp == 0) {

                String val0 = m.group();

                if (val0 != null) {
                    Matcher m2 = Pattern.compile("07:00").matcher(input2);
                    // The matched text holds only digits and a colon, so replaceFirst inserts it
                    // literally.
                    resultStr = m2.replaceFirst(val0);
                    System.out.println(resultStr);
                } else {
                    System.out.println("1============================");

                }


            } else {

                String val0 = m.group();

                if (val0 != null) {
                    // Each later match works on resultStr from the first step, not on result. A
                    // third time therefore redoes this step and takes the 23:00 slot.
                    Matcher m2 = Pattern.compile("23:00").matcher(resultStr);
                    result = m2.replaceFirst(val0);
                    System.out.println(result);
                } else {
                    System.out.println("2============================");

                }

            }

            temp++;

        }

        // Only the second-step string is returned; a lone first-step result left in resultStr is
        // discarded.
        return result;


    }

}
