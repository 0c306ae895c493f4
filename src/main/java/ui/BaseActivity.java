/*
 * Base activity that registers itself with ActivityManager, calls moveToTop when resumed and
 * removes itself on finish or destroy. It also plays the AnimIds transitions on open and close.
 */
package ui;

import android.os.Bundle;

import app.ids.AnimIds;

import java.util.Stack;

public class BaseActivity extends android.support.v4.app.FragmentActivity {
    /**
     * One static stack shared by all activities; BaseFragment pushes to it and reorders it.
     */
    public static Stack<BaseFragment> activityStack = new Stack<>();

    @Override
    public void finish() {
        ActivityManager.removeActivity(this);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);
        overridePendingTransition(AnimIds.openEnterAnim, AnimIds.openExitAnim);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.removeActivity(this);
        super.onDestroy();
        overridePendingTransition(AnimIds.closeEnterAnim, AnimIds.closeExitAnim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.moveToTop(this);
    }
}
