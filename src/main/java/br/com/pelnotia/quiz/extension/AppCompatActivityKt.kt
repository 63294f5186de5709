/*
 * Extension functions on AppCompatActivity that start another activity with optional intent flags
 * and extras, and then play the same right-to-left slide animation.
 */
package br.com.pelnotia.quiz.extension

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import br.com.pelnotia.quiz.R

fun AppCompatActivity.navigateTo(type: Class<out Activity> , flag: Int = 0, bundle: Bundle = Bundle()){
    val intent = Intent(this, type).setFlags(flag).putExtras(bundle)
    startActivity(intent)
    // This runs right after the start call, so this slide replaces the default transition for that
    // launch.
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
}
fun AppCompatActivity.navigateForResult(type: Class<out Activity>, requestCode: Int, flag: Int = 0, bundle: Bundle = Bundle()){
    startActivityForResult(Intent(this, type).setFlags(flag).putExtras(bundle), requestCode)
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
}
