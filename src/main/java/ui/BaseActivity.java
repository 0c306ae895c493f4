package ui;

import android.os.Bundle;

import app.ids.AttrIds;

import java.util.Stack;

public class BaseActivity extends android.support.v4.app.FragmentActivity {
    public static Stack<BaseFragment> activityStack = new Stack<>();

    @Override
    public void finish() {
        ActivityManager2.removeActivity(this);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager2.addActivity(this);
        overridePendingTransition(AttrIds.firstId, AttrIds.secondId);
    }

    @Override
    protected void onDestroy() {
        ActivityManager2.removeActivity(this);
        super.onDestroy();
        overridePendingTransition(AttrIds.thirdId, AttrIds.fourthId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager2.moveToTop(this);
    }
}
