/*
 * Declares an empty AppCompatActivity subclass with no overridden behaviour.
 */
package com.lanrotec.androidyoutubeplayer

import android.support.v7.app.AppCompatActivity

class FullscreenActivity : AppCompatActivity()
