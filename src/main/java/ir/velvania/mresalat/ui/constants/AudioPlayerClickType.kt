package ir.velvania.mresalat.ui.constants

import app.chat3.PlayerAction

/** The click on a voice row's player is the player action it asks for (one class in the build). */
typealias AudioPlayerClickType = PlayerAction
