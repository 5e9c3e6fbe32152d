/*
 * Lists registration agreement clauses as rows of HTML text, each with an optional three-state
 * check icon and a left indent set by nesting level. Binding renders the HTML, routes taps on its
 * links to an in-app web page through WebViewProxyActivity, picks the icon from the item's state
 * and indents by level. A tap on the icon hands the TextCheckbox itself to the click listener; the
 * adapter never changes state, so a new icon appears only after the item's state is changed and
 * the row is bound again.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.core.bean.UserPrivacyMap;
import com.wellevia.global.core.ui.WebViewProxyActivity;

import java.util.List;

public class RegisterAgreementCheckBoxAdapter extends RecyclerView.Adapter<RegisterAgreementCheckBoxAdapter.CheckBoxViewHolder> {

    /**
     * Must not be null, since getItemCount reads its size directly.
     */
    private List<UserPrivacyMap.AgeAgreement.TextCheckbox> checkBoxes;

    private Context context;

    private OnCheckBoxClickListener clickListener;

    public RegisterAgreementCheckBoxAdapter(Context context, List<UserPrivacyMap.AgeAgreement.TextCheckbox> checkBoxes) {
        this.context = context;
        this.checkBoxes = checkBoxes;
    }

    @Override
    public int getItemCount() {
        return checkBoxes.size();
    }

    @Override
    public CheckBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckBoxViewHolder(LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "global_item_register_agreement_checkbox"), parent, false));
    }

    @Override
    public void onBindViewHolder(CheckBoxViewHolder holder, int position) {
        UserPrivacyMap.AgeAgreement.TextCheckbox checkBox = checkBoxes.get(position);
        // TextUtils.isEmpty treats null and an empty string alike, so both skip Html.fromHtml and
        // show blank text.
        holder.contentText.setText(TextUtils.isEmpty(checkBox.getContent()) ? "" : Html.fromHtml(checkBox.getContent()));
        holder.contentText.requestLayout();
        //让超链接点击事件响应
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        //设置背景高亮色透明
        holder.contentText.setHighlightColor(Color.TRANSPARENT);
        //点击链接时在网页中打开
        holder.contentText.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                // Only the finger-up event can open a link; down and move events go to the default
                // handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    // Turns view coordinates into text-layout coordinates: padding is subtracted,
                    // scroll added. A touch at x 50 with 10 px left padding and no scroll lands at
                    // layout x 40.
                    touchX -= widget.getTotalPaddingLeft();
                    touchY -= widget.getTotalPaddingTop();
                    //找到用户触摸的文本区域。
                    touchX += widget.getScrollX();
                    touchY += widget.getScrollY();
                    // 获取 TextView中的Layout类。
                    Layout layout = widget.getLayout();
                    //获得触摸位置所在的行
                    int line = layout.getLineForVertical(touchY);
                    //获取触摸区域在文本中的偏移量。
                    int offset = layout.getOffsetForHorizontal(line, touchX);
                    // A zero-length range at the offset finds any URLSpan covering that character;
                    // when several overlap, the first is used.
                    URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
                    if (spans.length != 0) {
                        String url = spans[0].getURL();
                        // Returning true consumes the touch, so the default handler does not also
                        // act on the link.
                        WebViewProxyActivity.openCustomerService(context, url, "", true);
                        return true;
                    }
                }
                // Touches off any link, and every non-up event, keep the default
                // LinkMovementMethod behavior.
                return super.onTouchEvent(widget, buffer, event);
            }
        });
        //根据选择状态，设置勾选/部分勾选/不勾选
        int state = checkBox.state;
        // State 1 shows the checked image, 2 the partial one, and any other value, 0 included, the
        // unchecked one.
        if (state == 1) {
            holder.checkImage.setImageResource(ResourceHelper.getDrawableId(context, "global_common_agreement_check"));
        } else if (state == 2) {
            holder.checkImage.setImageResource(ResourceHelper.getDrawableId(context, "global_common_agreement_part"));
        } else {
            holder.checkImage.setImageResource(ResourceHelper.getDrawableId(context, "global_common_agreement_uncheck"));
        }

        // The indent grows 12 dp per level: level 2 where 12 dp is 36 px gives 72 px, and level 0
        // gives none; top, right and bottom padding keep their current values.
        int paddingStart = checkBox.getLevel() * DensityUtil.dp2px(12.0f);
        // Set on every bind because a recycled holder may carry another row's indent.
        holder.itemView.setPadding(paddingStart, holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        //checkbox可选
        if (checkBox.isCheckBox) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }

        // Attached even when the icon is GONE; a hidden view gets no taps, so such rows never
        // reach the listener.
        holder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(checkBox);
            }
        });
    }

    public void setClickListener(OnCheckBoxClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnCheckBoxClickListener {
        void onClick(UserPrivacyMap.AgeAgreement.TextCheckbox checkBox);
    }

    class CheckBoxViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        ImageView checkImage;


        public CheckBoxViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(ResourceHelper.getId(context, "global_tv_agreement_content"));
            checkImage = itemView.findViewById(ResourceHelper.getId(context, "global_checkbox_register_agreement"));
        }
    }
}
