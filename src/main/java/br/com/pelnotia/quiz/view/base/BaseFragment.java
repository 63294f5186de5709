package br.com.pelnotia.quiz.view.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.manager.SoundController;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * Injected by RoboGuice when attached, which also registers its @GlobalObserves methods; they are
 * unregistered in onDestroy. ButterKnife views are bound once the view exists and released with
 * it.
 */
public class BaseFragment extends Fragment {

    @Inject
    protected SoundController soundController;

    @Inject
    private GlobalEventManager eventManager;

    private Unbinder unbinder;

    /**
     * Injection runs before onAttach(Activity) and onCreate, so subclasses can use their injected
     * fields there.
     */
    @Override
    public void onAttach(Context context) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        RoboGuice.getInjector(getActivity()).injectViewMembers(this);
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        eventManager.unregisterAll(this);
        super.onDestroy();
    }

    /**
     * Shown by the hosting BaseActivity; does nothing when the fragment is not attached to one.
     */
    public void showAlert(String title, String message, BaseActivity.OnOkClick listener) {
        final Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showAlert(title, message, listener);
        }
    }
}
