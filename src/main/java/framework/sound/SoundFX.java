/*
 * Declares an empty class with no fields or methods.
 */
package framework.sound;

public class SoundFX
{
}
