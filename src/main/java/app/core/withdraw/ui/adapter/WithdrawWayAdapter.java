/*
 * Shows withdraw amounts as cells, marks the cell at selectedPosition and keeps interceptToken
 * equal to that cell's code. setNewData applies the same position to the new list, while
 * setInterceptToken changes the token without moving the selection.
 */
package app.core.withdraw.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.base.adapter.BaseQuickAdapter;
import com.meldeno.base.adapter.BaseViewHolder;
import com.meldeno.withdrawal.bean.ExchangeCashBean;

import java.util.List;

/**
 * Withdraw amounts. The intercept token is the selected amount's code: a withdraw request that
 * carries it withdraws that amount.
 */
public class WithdrawWayAdapter extends BaseQuickAdapter<ExchangeCashBean.NormalNewBean> {

    private int selectedPosition;
    private String interceptToken = "";

    public WithdrawWayAdapter(List<ExchangeCashBean.NormalNewBean> data) {
        super(R.layout.item_withdraw_amount, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ExchangeCashBean.NormalNewBean item) {
        // Compares the layout position, so the mark follows the selection after each rebind.
        holder.itemView.setSelected(holder.getLayoutPosition() == selectedPosition);
        TextView moneyText = holder.getView(R.id.money_text);
        moneyText.setText(item.getMoney() + "元");
        TextView labelText = holder.getView(R.id.label_text);
        labelText.setText(item.getLabel_txt());
        // The label is hidden when its text is null or empty.
        labelText.setVisibility(TextUtils.isEmpty(item.getLabel_txt()) ? View.GONE : View.VISIBLE);
    }

    /** Redrawing is left to the caller, which notifies the old and the new cell. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A position past the list, such as 3 for two items, gives "", which requestData reads as
        // an account load rather than a withdrawal; position must not be negative.
        interceptToken = position < mData.size() ? mData.get(position).getCode() : "";
    }

    @Override
    public void setNewData(List<ExchangeCashBean.NormalNewBean> data) {
        super.setNewData(data);
        // Brings the token in line with the new list: selection 1 over amounts a and b gives b's
        // code, and over an empty list gives "".
        setSelectedPosition(selectedPosition);
    }

    public String getInterceptToken() {
        return interceptToken;
    }

    public void setInterceptToken(String interceptToken) {
        this.interceptToken = interceptToken;
    }
}
