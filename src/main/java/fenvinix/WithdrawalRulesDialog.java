/*
 * Shows the withdrawal rules: the rules string resource is rendered as HTML into the content text,
 * and the close button dismisses the dialog.
 */
package fenvinix;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * 提现规则
 */
public class WithdrawalRulesDialog extends BaseDialog {
    public WithdrawalRulesDialog(Activity ctx) {
        super(ctx, R.style.base_dialog);
        setContentView(R.layout.dialog_withdrawal_rules);
        TextView content = findViewById(R.id.rules_dialog_content);
        content.setText(Html.fromHtml(ctx.getString(R.string.withdrawal_rule_content)));
        findViewById(R.id.ib_close).setOnClickListener(v -> onCloseClick(v));
    }

    private void onCloseClick(View v) {
        dismiss();
    }
}
