/*
 * Declares an empty view-model class with no fields or methods.
 */
package com.gallaren.metronome.viewmodel;

public class PlaceholderViewModel {
}
