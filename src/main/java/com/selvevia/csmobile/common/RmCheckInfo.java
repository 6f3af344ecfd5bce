/*
 * Holds one package-private string field, func_idString, that starts empty.
 */
package com.selvevia.csmobile.common;

public class RmCheckInfo {

	String func_idString = "";
}
