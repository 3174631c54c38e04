/*
 * Hosts two list tabs in one container, switched by a radio group whose underline slides under the
 * chosen button. initContent wires the listeners and restores any list fragments the child
 * fragment manager already holds under the tags "sub" and "all". It then selects tab 0.
 * setTabSelection hides every existing list and shows the chosen one, creating it with the
 * matching list type on first use. The header's right-hand text opens the quote list screen.
 */
package com.zalrerel.connector.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.activity.QuoteListActivity;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;

public class ClearFragment extends BaseFragment {

    @BindView(R.id.rgClear)
    RadioGroup rgClear;
    @BindView(R.id.tvCheckLine)
    TextView tvCheckLine;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.flContainer)
    FrameLayout flContainer;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Each list is created once and after that only shown or hidden, so its loaded pages survive
     * tab switches.
     */
    private MaterialFragment subMaterialFragment;
    private MaterialFragment allMaterialFragment;
    @Override
    int getContentViewLayout() {
        return R.layout.fragment_clear;
    }

    @Override
    public void initContent() {
        super.initContent();
        rgClear.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int i) {
                //遍历RadioGroup中所有RadioButton
                for(int j=0;j<group.getChildCount();j++){
                    View view = group.getChildAt(j);
                    // The group passes the checked id, so the index j of the matching child is the
                    // tab position: j 0 slides the line back to 0, j 1 moves it to 88dp converted
                    // to pixels.
                    if(view.getId() == i){
                        if(j==0) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(tvCheckLine, "translationX", 0);
                            animator.setDuration(300);
                            animator.start();
                        }else if(j==1){
                            ObjectAnimator animator = ObjectAnimator.ofFloat(tvCheckLine, "translationX", CommonUtils.dp2px(88));
                            animator.setDuration(300);
                            animator.start();
                        }

                        // Any other index gets no animation but still reaches setTabSelection,
                        // where no case matches and both lists stay hidden.
                        setTabSelection(j);
                    }
                }
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.skipActivity(getActivity(), QuoteListActivity.class);
            }
        });

        // Must be set before check() and setTabSelection, which begin their transactions on this
        // manager. After a re-creation it has restored the lists under their tags.
        fragmentManager = getChildFragmentManager();
        subMaterialFragment = (MaterialFragment) fragmentManager.findFragmentByTag("sub");
        allMaterialFragment = (MaterialFragment) fragmentManager.findFragmentByTag("all");
        // RadioGroup.check fires the listener only when the checked id changes, so
        // setTabSelection(0) is also called directly to make sure the first list is shown.
        rgClear.check(rgClear.getChildAt(0).getId());
        setTabSelection(0);
    }


    public void setTabSelection(int position) {
        // A new transaction on each call; the field keeps only the latest one.
        transaction = fragmentManager.beginTransaction();
        if(subMaterialFragment!=null)
            transaction.hide(subMaterialFragment);
        if(allMaterialFragment!=null)
            transaction.hide(allMaterialFragment);

        switch (position) {
            case 0:
                if (subMaterialFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", MaterialFragment.TYPE_FOCUS);
                    subMaterialFragment = MaterialFragment.init(bundle);
                    transaction.add(R.id.flContainer, subMaterialFragment, "sub");
                } else {
                    transaction.show(subMaterialFragment);
                }
                break;
            case 1:
                if (allMaterialFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", MaterialFragment.TYPE_ALL);
                    allMaterialFragment = MaterialFragment.init(bundle);
                    transaction.add(R.id.flContainer, allMaterialFragment, "all");
                } else {
                    transaction.show(allMaterialFragment);
                }
                break;
        }
        // Allowing state loss lets a switch go through even after the host's state is saved, but
        // such a change is lost if that saved state is later restored.
        transaction.commitAllowingStateLoss();
    }

}
