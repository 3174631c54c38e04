/*
 * Hosts the main screen, made of a bottom navigation bar and a back override that asks before
 * leaving the app. Each item selected in the bar switches fragments inside R.id.container through
 * a FragmentNavigator fed by MainAdapter.
 */
package com.zalrerel.connector.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import com.aspsine.fragmentnavigator.FragmentNavigator;
import com.zalrerel.connector.R;
import com.zalrerel.connector.adapter.MainAdapter;
import com.zalrerel.connector.util.ActivityUtils;
import com.zalrerel.connector.util.BottomNavigationViewHelper;

public class MainActivity extends BaseActivity {
    @BindView(R.id.navigation)
    BottomNavigationView navigation;
    private static final int DEFAULT_POSITION = 0;
    private FragmentNavigator mNavigator;

    private TextView mTextMessage;

    @Override
    int getContentViewLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initContent() {
        super.initContent();
        BottomNavigationViewHelper.disableShiftMode(navigation);
        // The navigator must exist before the first showFragment and before the listener is set;
        // the first call puts page 0 on screen at start.
        mNavigator = new FragmentNavigator(getSupportFragmentManager(), new MainAdapter(), R.id.container);
        mNavigator.showFragment(DEFAULT_POSITION);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Maps menu items to adapter positions: find is 0, clear is 1, message is 2 and mine
            // is 3. Returning true lets the bar mark the item as selected.
            switch (item.getItemId()) {
                case R.id.navigation_clear:
                    mNavigator.showFragment(1);
                    return true;
                case R.id.navigation_find:
                    mNavigator.showFragment(0);
                    return true;
                case R.id.navigation_message:
                    mNavigator.showFragment(2);
                    return true;
                case R.id.navigation_mine:
                    mNavigator.showFragment(3);
                    return true;
            }
            // Unknown ids return false, so the bar keeps its current selection.
            return false;
        }
    };

    @Override
    public void back() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("退出");
        alertDialog.setMessage("确定要退出51连接器吗？");
        // A touch outside the dialog does not dismiss it either, so the user has to make a choice.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setInverseBackgroundForced(true);
        alertDialog.setCancelable(false);// 不能使用"Back"
        alertDialog.setIcon(getResources().getDrawable(R.mipmap.ic_launcher));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Confirming dismisses the dialog and closes the whole app through ActivityUtils,
                // not just this screen.
                ActivityUtils.getActivityUtils().exitApp();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"取消",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

}
