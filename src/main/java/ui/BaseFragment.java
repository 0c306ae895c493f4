/*
 * Fragment base that keeps BaseActivity's shared stack in order: pushed on attach, moved to the
 * top when shown again, removed on detach. Fragments with attachedToStack false, and hosts that
 * are not a BaseActivity, are left out.
 */
package ui;

import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment{
    public boolean attachedToStack=true;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(!(getActivity() instanceof BaseActivity))return;
        if (attachedToStack) {
            ((BaseActivity)getActivity()).activityStack.push(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        // The argument is true when the fragment becomes hidden, so this branch runs when it is
        // shown again.
        if(!isVisibleToUser){
            if (attachedToStack) {
                moveFragmentToTop(this);
            }
        }
    }

    public synchronized void  moveFragmentToTop(BaseFragment context) {
        if(!(getActivity() instanceof BaseActivity))return;
        // Only a fragment already on the stack is moved; remove then push puts it on top.
        if (!((BaseActivity)getActivity()).activityStack.contains(context)) {
            return;
        }
        ((BaseActivity)getActivity()).activityStack.remove(context);
        ((BaseActivity)getActivity()).activityStack.push(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(!(getActivity() instanceof BaseActivity))return;
        if (attachedToStack) {
            ((BaseActivity)getActivity()).activityStack.remove(this);
        }
    }

}
