/*
 * Runs Google and Facebook sign-in from an activity or fragment and reports each outcome to the
 * listener, passing the token in a Bundle under TOKEN. Google starts an activity for result with
 * REQUEST_GOOGLE. Facebook registers a callback on the shared LoginManager and then starts its
 * login. The caller must forward onActivityResult to this manager, which handles REQUEST_GOOGLE
 * itself and gives every other code to the Facebook CallbackManager.
 */
package br.com.pelnotia.quiz.view.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import br.com.pelnotia.quiz.BuildConfig
import br.com.pelnotia.quiz.R
import br.com.pelnotia.quiz.helper.LoginType

import pelnotia.helper.LogError

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

class LoginSocialManager {

    /**
     * Created on first use. The same instance takes the Facebook callback registration and the
     * forwarded activity results, so both must reach this one object.
     */
    private val callbackManager by lazy { CallbackManager.Factory.create() }
    /**
     * Null until setListener is called; any outcome before that is dropped.
     */
    private var listener: LoginSocialListener? = null

    companion object {
        private const val REQUEST_GOOGLE = 6661
        private const val PERMISSION_PROFILE = "public_profile"
        const val TOKEN = "Token"

        /**
         * Logs out of Facebook and builds a Google client with the same options as login so it can
         * sign out. It does nothing in builds whose login type is not SOCIAL.
         */
        fun remove(context: Context) {
            if (BuildConfig.LOGIN_TYPE == LoginType.SOCIAL) {
                LoginManager.getInstance().logOut()
                val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(context.resources.getString(R.string.key_google))
                        .build()
                val googleSignInClient = GoogleSignIn.getClient(context, options)
                googleSignInClient.signOut()
            }
        }
    }

    private fun load() {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val bundle = Bundle().apply {
                    putString(TOKEN, result.accessToken.token)
                }
                listener?.onSuccess(bundle, SocialType.FACEBOOK)
            }

            override fun onCancel() {
                listener?.onCancel(SocialType.FACEBOOK)
            }

            override fun onError(e: FacebookException) {
                LogError.log(javaClass.name, e)
                listener?.onError(e, SocialType.FACEBOOK)
            }
        })
    }

    /**
     * getResult throws ApiException when sign-in failed. If the account is null, the bundle holds
     * a null token.
     */
    private fun load(task: Task<GoogleSignInAccount>) {
        try {
            val bundle = Bundle().apply {
                putString(TOKEN, task.getResult(ApiException::class.java)?.idToken)
            }
            listener?.onSuccess(bundle, SocialType.GOOGLE)
        } catch (e: Exception) {
            listener?.onError(e, SocialType.GOOGLE)
        }
    }

    fun login(fragment: Fragment, type: SocialType) {
        when (type) {
            SocialType.GOOGLE -> {
                // When the fragment has no activity the Google login does nothing. Otherwise the
                // result returns to the fragment's onActivityResult, which must pass it here.
                fragment.activity?.apply {
                    val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestIdToken(fragment.resources.getString(R.string.key_google))
                            .build()
                    val googleSignInClient = GoogleSignIn.getClient(this, options)
                    fragment.startActivityForResult(googleSignInClient.signInIntent, REQUEST_GOOGLE)
                }

            }
            SocialType.FACEBOOK -> {
                load()
                LoginManager.getInstance().logInWithReadPermissions(fragment, listOf(PERMISSION_PROFILE))
            }
        }
    }

    fun login(activity: Activity, type: SocialType) {
        when (type) {
            SocialType.GOOGLE -> {
                val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(activity.resources.getString(R.string.key_google))
                        .build()
                val googleSignInClient = GoogleSignIn.getClient(activity, options)
                activity.startActivityForResult(googleSignInClient.signInIntent, REQUEST_GOOGLE)
            }
            SocialType.FACEBOOK -> {
                load()
                LoginManager.getInstance().logInWithReadPermissions(activity, listOf(PERMISSION_PROFILE))
            }
        }
    }

    fun setListener(listener: LoginSocialListener) {
        this.listener = listener
    }

    /**
     * For REQUEST_GOOGLE, RESULT_OK parses the account and RESULT_CANCELED reports a cancel, while
     * other result codes are ignored. Any other request code goes to callbackManager, which calls
     * the callback registered by load.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_GOOGLE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> load(GoogleSignIn.getSignedInAccountFromIntent(data))
                    Activity.RESULT_CANCELED -> listener?.onCancel(SocialType.GOOGLE)
                }
            }
            else -> callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }
}
