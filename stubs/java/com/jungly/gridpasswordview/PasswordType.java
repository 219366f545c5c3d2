/*
 * Stand-in for PasswordType of Jungly's GridPasswordView (com.jungly.gridpasswordview.PasswordType),
 * which no registry serves: the kind of input the grid takes.
 */
package com.jungly.gridpasswordview;

public enum PasswordType {
    NUMBER
}
