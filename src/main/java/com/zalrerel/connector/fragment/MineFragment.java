/*
 * Renders the account screen, with the current user's name and phone and entries for orders,
 * security, support, about, logout, profile editing and four share icons. initContent sends every
 * clickable view to the single onClick switch, which dispatches by view id. Logout goes through a
 * confirmation dialog that clears the session and replaces the hosting activity with the login
 * screen.
 */
package com.zalrerel.connector.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.activity.AboutUsActivity;
import com.zalrerel.connector.activity.AccountSecurityActivity;
import com.zalrerel.connector.activity.LoginActivity;
import com.zalrerel.connector.activity.MyOrderActivity;
import com.zalrerel.connector.activity.MyProfileActivity;
import com.zalrerel.connector.pojo.vo.User;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;
import com.zalrerel.connector.util.UserManager;

public class MineFragment extends BaseFragment implements View.OnClickListener{
    @BindView(R.id.about)
    LinearLayout about;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.ivMember)
    ImageView ivMember;
    @BindView(R.id.ivQQ)
    ImageView ivQQ;
    @BindView(R.id.ivQzone)
    ImageView ivQzone;
    @BindView(R.id.ivSheet)
    ImageView ivSheet;
    @BindView(R.id.ivWechat)
    ImageView ivWechat;
    @BindView(R.id.logout)
    LinearLayout logout;
    @BindView(R.id.order)
    LinearLayout order;
    @BindView(R.id.security)
    LinearLayout security;
    @BindView(R.id.support)
    LinearLayout support;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvEdit)
    TextView tvEdit;

    @Override
    int getContentViewLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initContent() {
        super.initContent();
        // Every clickable view shares this fragment as listener, so a new entry needs both a
        // registration here and a case in onClick.
        order.setOnClickListener(this);
        support.setOnClickListener(this);
        about.setOnClickListener(this);
        security.setOnClickListener(this);
        logout.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        ivQzone.setOnClickListener(this);
        ivSheet.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        // Name and phone are read once at setup, so later profile changes show only when the view
        // is built again.
        User user = UserManager.getUser();
        tvName.setText(user.getNickName());
        tvPhone.setText(user.getMobile());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id without a case does nothing.
        switch (v.getId()){
            case R.id.order:
                IntentUtils.skipActivity(getActivity(),MyOrderActivity.class);
                break;
            case R.id.about:
                IntentUtils.skipActivity(getActivity(),AboutUsActivity.class);
                break;
            case R.id.logout:
                shouLogoutDialog();
                break;
            case R.id.security:
                IntentUtils.skipActivity(getActivity(),AccountSecurityActivity.class);
                break;
            case R.id.support:
                // The support entry passes a fixed number string to
                // IntentUtils.enterCallWithoutAgree.
                IntentUtils.enterCallWithoutAgree(getActivity(),"4000000000");
                break;
            // The four share icons only show a toast with their label and start no share action.
            case R.id.ivQQ:
                CommonUtils.showToast("QQ");
                break;
            case R.id.ivWechat:
                CommonUtils.showToast("微信");
                break;
            case R.id.ivQzone:
                CommonUtils.showToast("QQ空间");
                break;
            case R.id.ivSheet:
                CommonUtils.showToast("朋友圈");
                break;
            case R.id.tvEdit:
                IntentUtils.skipActivity(getActivity(),MyProfileActivity.class);
                break;
        }
    }

    /**
     * Builds the logout confirmation. The dialog can only be closed through its two buttons.
     */
    private void shouLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("退出");
        alertDialog.setMessage("是否退出该账号？");
        alertDialog.setCanceledOnTouchOutside(false);		// 禁止点击空白处，取消对话框
        alertDialog.setInverseBackgroundForced(true);		// 反转对话框背景
        // Together with setCanceledOnTouchOutside(false), this blocks both outside taps and the
        // back key from dismissing the dialog.
        alertDialog.setCancelable(false);					// 禁止点击返回键，取消对话框
        alertDialog.setIcon(getResources().getDrawable(R.mipmap.ic_launcher));		// 设置对话框图标
        // 确定按钮
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // The session is cleared before the login screen opens. Finishing the host
                // activity afterwards keeps back navigation from returning to the signed-in
                // screens.
                UserManager.doLogout();
                IntentUtils.skipActivity(getActivity(),LoginActivity.class);
                getActivity().finish();
            }
        });
        // 取消按钮
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog and keeps the session.
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
