/*
 * Exposes a mutable necessary flag that implementers read and set.
 */
package com.ixtafen.questionnaire.interf

interface NecessaryQuestion {
	var necessary: Boolean
}
