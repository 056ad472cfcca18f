package game

import app.unity.UnityFragment

/**
 * The game fragment MainActivity puts in main_layout: the player's view, loading the game its
 * arguments name.
 */
class DefaultGameFragment : UnityFragment()
