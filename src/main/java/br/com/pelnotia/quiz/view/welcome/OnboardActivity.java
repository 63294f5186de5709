/*
 * First screen of onboarding. It hosts an OnboardFragment, passes its own intent extras to it as
 * arguments, and serves as that fragment's OnBoardListener. When the fragment asks for login, it
 * opens the login screen chosen by the build configuration.
 */
package br.com.pelnotia.quiz.view.welcome;

import android.content.Intent;
import android.os.Bundle;

import br.com.pelnotia.quiz.BuildConfig;
import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.LoginType;
import br.com.pelnotia.quiz.view.account.LoginActivity;
import br.com.pelnotia.quiz.view.account.LoginMailActivity;
import br.com.pelnotia.quiz.view.account.LoginSocialActivity;
import br.com.pelnotia.quiz.view.base.BaseActivity;

public class OnboardActivity extends BaseActivity implements OnboardFragment.OnBoardListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboard);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        // The extras given to this activity become the fragment's arguments.
        OnboardFragment onboardFragment = new OnboardFragment();
        onboardFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container_tutorial, onboardFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity, so the
        // user does not leave onboarding for an earlier screen.
        moveTaskToBack(true);
    }

    @Override
    public void goToLogin() {
        // The build-time LOGIN_TYPE picks the screen: MAIL and SOCIAL each have their own
        // activity, and any other value opens LoginActivity.
        if(BuildConfig.LOGIN_TYPE == LoginType.MAIL) {
            startActivity(new Intent(this, LoginMailActivity.class));
        }
        else if(BuildConfig.LOGIN_TYPE == LoginType.SOCIAL) {
            startActivity(new Intent(this, LoginSocialActivity.class));
        }
        else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Called right after startActivity so the slide animation applies to the screen just
        // started.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    @Override
    protected void shouldLogin() {

    }

}
