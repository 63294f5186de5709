/*
 * Opens the app screen named by a push notification key. The constructor injects the profile store
 * through RoboGuice, so handle can read it right away, while the category repository is created
 * only when the leaderboard is first requested. Most keys start HomeActivity and the target screen
 * together with startActivities, so the target sits above home in the back stack.
 */
package br.com.pelnotia.quiz.push

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

import br.com.pelnotia.quiz.store.MyProfileStore
import br.com.pelnotia.quiz.view.achievement.AchievementActivity
import br.com.pelnotia.quiz.view.challenge.ChallengeResultsActivity
import br.com.pelnotia.quiz.view.challenge.ChallengeSomeoneActivity
import br.com.pelnotia.quiz.view.challenge.ChallengesActivity
import br.com.pelnotia.quiz.view.home.HomeActivity
import br.com.pelnotia.quiz.view.leaderboard.LeaderBoardActivity
import br.com.pelnotia.quiz.view.profile.MyProfileActivity
import br.com.pelnotia.quiz.view.setting.SettingsActivity
import br.com.pelnotia.quiz.view.topic.TopicActivity

import pelnotia.helper.LogError
import pelnotia.repository.CategoryRepository

import com.google.inject.Inject

import io.reactivex.functions.Consumer

import org.parceler.Parcels

import roboguice.RoboGuice

class PushNav(private val context: Context)
{
    @Inject
    lateinit var storeProfile: MyProfileStore

    private val repository by lazy { CategoryRepository() }

    init { RoboGuice.getInjector(context).injectMembers(this) }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe in the leaderboard
     * branch is not kept.
     */
    @SuppressLint("CheckResult")
    fun handle(screen: String)
    {
        // Serves as the bottom of the two-activity stack for every branch except home and the
        // fallback.
        val homeIntent = Intent(context, HomeActivity::class.java)

        // Keys must match the lowercase constants exactly, and an empty or unknown key falls
        // through to a plain HomeActivity.
        when (screen)
        {
            HOME -> context.startActivity(Intent(context, HomeActivity::class.java))

            LEADER_BOARD ->
            {
                // The activities start only after the category list arrives, and on error the
                // failure is logged and nothing is opened.
                repository.get()
                        .subscribe(Consumer { list ->

                            val leaderBoardIntent = Intent(context, LeaderBoardActivity::class.java)
                                    .putExtra("topics", Parcels.wrap(list.list()))

                            context.startActivities(arrayOf(homeIntent, leaderBoardIntent))

                        }, Consumer { LogError.log(javaClass.name, it) })
            }

            CHALLENGE -> context.startActivities(arrayOf(homeIntent, Intent(context, ChallengeSomeoneActivity::class.java)))

            CHALLENGE_RECEIVED -> context.startActivities(arrayOf(homeIntent, Intent(context, ChallengesActivity::class.java)))

            GAME_RESULT -> context.startActivities(arrayOf(homeIntent, Intent(context, ChallengeResultsActivity::class.java)))

            // The profile extra is the store's current profile, wrapped with Parceler and read
            // when handle runs.
            PROFILE -> context.startActivities(arrayOf(homeIntent, Intent(context, MyProfileActivity::class.java).putExtra("profile", Parcels.wrap(storeProfile.profile))))

            SETTING -> context.startActivities(arrayOf(homeIntent, Intent(context, SettingsActivity::class.java)))

            ACHIEVEMENT -> context.startActivities(arrayOf(homeIntent, Intent(context, AchievementActivity::class.java)))

            TOPIC -> context.startActivities(arrayOf(homeIntent, Intent(context, TopicActivity::class.java)))

            else -> context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }

    companion object
    {
        // These are the screen keys carried in the notification data, and handle compares them
        // case-sensitively.
        private const val HOME = "home"
        private const val LEADER_BOARD = "leaderboard"
        private const val PROFILE = "profile"
        private const val ACHIEVEMENT = "achievements"
        private const val TOPIC = "topics"
        private const val GAME_RESULT = "game_results"
        private const val CHALLENGE = "to_challenge"
        private const val CHALLENGE_RECEIVED = "challenges_received"
        private const val SETTING = "settings"
    }
}
