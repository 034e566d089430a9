package co.belvirex.app.utils.listeners

import com.varunest.sparkbutton.SparkEventListener

/** Told when a favorite button is tapped, with its checked state after the tap. */
interface FavoriteButtonListener : SparkEventListener
