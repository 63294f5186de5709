/*
 * A QuizButton variant that inflates the achievement layout and builds its own spring animation.
 * initView sets the click sound, creates the spring system and spring, and registers this button
 * as the spring listener. It then applies the TENSION and FRICTION settings.
 */
package br.com.pelnotia.quiz.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import br.com.pelnotia.quiz.R

import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem

class AchievementButton : QuizButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, att: AttributeSet?) : super(context, att)

    constructor(context: Context, att: AttributeSet?, style: Int) : super(context, att, style)

    override fun initView(context: Context?, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.button_achievement, this)

        sound = R.raw.button_click_general

        mSpringSystem = SpringSystem.create()
        mSpring = mSpringSystem.createSpring()
        mSpring.addListener(this)

        val mSpringConfig = SpringConfig.fromOrigamiTensionAndFriction(TENSION, FRICTION)
        mSpring.springConfig = mSpringConfig

    }
}
