/*
 * Pairs a city code with its city name in two public fields, with no accessors.
 */
package com.valrevia.sim.bean;

public class CityAndCode {
	public String cityCode;
	public String cityName;
}
