/*
 * Declares a public class with no fields or methods.
 */
package id.ac.lorbetor.lp3icollege.utils;

public class CustomLinkedMap {
}
