package handler

import androidx.fragment.app.Fragment

/**
 * Base of the game's fragments.
 */
abstract class BaseFragment : Fragment()
