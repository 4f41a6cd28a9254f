/*
 * Only the inherited flags and error text are filled by RateLevelParser.
 */
package com.lanleria.xquestbase.online.Entity;

public class RateLevelResult extends BaseResult {

}
