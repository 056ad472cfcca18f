/*
 * Declares an empty class with no fields, methods or state.
 */
package com.ixtafen.tj.findsister.info

class MsgGameState
