/*
 * Callback a screen implements to open the contact information view.
 */
package fi.elrinix.settings.information;

public interface ContactInfoActionIF {
	void showContactInfo();
}
