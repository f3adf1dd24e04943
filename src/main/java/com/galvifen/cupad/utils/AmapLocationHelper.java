package com.galvifen.cupad.utils;

/**
 * The location helper the older backend code keeps a field of; the program asks for the position
 * through app.core.common.util.LocationHelper.
 */
public class AmapLocationHelper {
}
