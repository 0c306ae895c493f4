package ui;

import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment{
    public boolean attachedToStack=true;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(!(H() instanceof BaseActivity))return;
        if (attachedToStack) {
            ((BaseActivity)H()).activityStack.push(this);
        }
    }

    @Override
    public void G0(boolean isVisibleToUser) {
        super.G0(isVisibleToUser);
        if(!isVisibleToUser){
            if (attachedToStack) {
                moveFragmentToTop(this);
            }
        }
    }

    public synchronized void  moveFragmentToTop(BaseFragment context) {
        if(!(H() instanceof BaseActivity))return;
        if (!((BaseActivity)H()).activityStack.contains(context)) {
            return;
        }
        ((BaseActivity)H()).activityStack.remove(context);
        ((BaseActivity)H()).activityStack.push(context);
    }

    @Override
    public void E0() {
        super.E0();
        if(!(H() instanceof BaseActivity))return;
        if (attachedToStack) {
            ((BaseActivity)H()).activityStack.remove(this);
        }
    }

}
