/*
 * Data holder for an identity document type; Lombok generates accessors, equals, hashCode and
 * toString.
 */
package eu.wellevex.sdklite.video.contract.dto.domain;

import lombok.Data;

@Data
public class IDType {
	public int id;
	public String country;
	public String countryName;
	public DocumentType type;
	public String name;
	public Integer scanWidth;

	public enum DocumentType{
		IdCard,
		Passport,
		DriverLicense,
		Visa
	}
}
