/*
 * Empty class with no fields or methods.
 */
package fi.elrinix.security;

public class PasswordViewModel
{
}
