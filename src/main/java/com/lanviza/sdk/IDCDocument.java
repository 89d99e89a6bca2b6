package com.lanviza.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Date;

import org.json.JSONObject;

/**
 * Result of one document check, built either from the service's JSON or from a Parcel. Every field
 * is final. On the JSON path no field is null: text defaults to "", numbers to 0, flags to false
 * and dates to Date(0).
 */
public class IDCDocument implements Parcelable
{
	public static final String logTag = IDCDocument.class.getName();
	
	public final String address1;
	public final String address2;
	public final String clientRef;
	public final String countryAbbreviation;
	public final String countryInEnglish;
	public final Date dateOfBirth;
	public final String docType;
	public final String docTypeDescription;
	public final String documentNumber;
	public final String errorMessage;
	public final Long errorcode;
	public final Date expiryDate;
	public final String firstName;
	public final String fullName;
	public final String gender;
	public final Date issueDate;
	public final String lastname;
	public final String nationality;
	public final String personalNumber;
	public final String rejectReason;
	public final Long rejectReasonID;
	public final Long socialSN;
	public final String uniqueGUID;
	public final Boolean truliooCheckPerformed;
	public final String truliooRejectReason;
	public final Boolean truliooAccepted;
	
	/**
	 * Fields read with optional false log a warning when absent or unreadable. Either way the
	 * default is stored and construction carries on.
	 */
	public IDCDocument(JSONObject jsonDoc) {
		// Grab all the values and store them.
		boolean optional = false;
		address1 = getJSONString(jsonDoc,"Address1",optional);
		address2 = getJSONString(jsonDoc,"Address2",optional);
		clientRef = getJSONString(jsonDoc, "ClientRef",optional);
		countryAbbreviation = getJSONString(jsonDoc, "CountryAbbreviation",optional);
		countryInEnglish = getJSONString(jsonDoc, "CountryInEnglish",optional);
		// Json dates come in a "pre iso" format so they are decoded in a separate method.
		dateOfBirth = parseJSONDate(getJSONString(jsonDoc, "DateOfBirth",optional));
		docType = getJSONString(jsonDoc, "DocType",optional); 
		docTypeDescription = getJSONString(jsonDoc, "DocTypeDescription",optional); 
		documentNumber = getJSONString(jsonDoc, "DocumentNumber",optional); 
		errorMessage = getJSONString(jsonDoc, "ErrorMessage",optional); 
		errorcode = getJSONLong(jsonDoc, "Errorcode",optional);
		expiryDate = parseJSONDate(getJSONString(jsonDoc, "ExpiryDate",optional)); 
		firstName = getJSONString(jsonDoc, "FirstName",optional); 
		fullName = getJSONString(jsonDoc, "FullName",optional); 
		gender = getJSONString(jsonDoc, "Gender",optional); 
		issueDate = parseJSONDate(getJSONString(jsonDoc, "IssueDate",optional)); 
		lastname = getJSONString(jsonDoc, "Lastname",optional); 
		nationality = getJSONString(jsonDoc, "Nationality",optional); 
		personalNumber = getJSONString(jsonDoc, "PersonalNumber",optional); 
		rejectReason = getJSONString(jsonDoc, "RejectReason",optional); 
		rejectReasonID = getJSONLong(jsonDoc, "RejectReasonID",optional); 
		socialSN = getJSONLong(jsonDoc, "SocialSN",optional); 
		uniqueGUID = getJSONString(jsonDoc, "UniqueGUID",optional); 

		// optional fields: missing values are not logged.
		optional = true;
		truliooCheckPerformed = getJSONBoolean(jsonDoc, "TrulioocheckPerformed",optional);
		truliooRejectReason = getJSONString(jsonDoc, "TruliooRejectreason",optional);
		truliooAccepted = getJSONBoolean(jsonDoc, "TruliooAccepted",optional);
	}

	/**
	 * Any exception from the lookup, whether the key is missing or the value is unreadable, gives
	 * "" rather than null.
	 */
	public static String getJSONString(JSONObject jObject, final String name,boolean optionalField) {
		String rslt = "";
		try {
			rslt = JSONObject.NULL.equals(jObject.get(name)) ? "" : jObject.getString(name);
		} catch (Exception e) {
			if(!optionalField) {
				Log.w(logTag,"getJSONString");
				Log.d(logTag,"",e);
			}
		}
		return rslt;
	}

	
	/**
	 * Missing or unreadable values give 0, so a stored 0 can't be told apart from an absent value.
	 */
	public static Long getJSONLong(JSONObject jObject, final String name,boolean optionalField) {
		Long rslt = 0L;
		try {
			rslt = jObject.getLong(name);
		} catch (Exception e) {
			if(!optionalField) {
				Log.w(logTag,"getJSONLong");
				Log.d(logTag,"",e);
			}
		}
		return rslt;
	}

	/**
	 * Missing or unreadable values give false.
	 */
	public static Boolean getJSONBoolean(JSONObject jObject, final String name,boolean optionalField) {
		Boolean rslt = false;
		try {
			rslt = jObject.getBoolean(name);
		} catch (Exception e) {
			if(!optionalField) {
				Log.w(logTag,"getJSONBoolean");
				Log.v(logTag,"",e);
			}
		}
		return rslt;
	}

	/**
	 * @return the address1
	 */
	public String getAddress1() {
		return address1;
	}
	/**
	 * @return the address2
	 */
	public String getAddress2() {
		return address2;
	}
	/**
	 * @return the clientRef
	 */
	public String getClientRef() {
		return clientRef;
	}
	/**
	 * @return the countryAbbreviation
	 */
	public String getCountryAbbreviation() {
		return countryAbbreviation;
	}
	/**
	 * @return the countryInEnglish
	 */
	public String getCountryInEnglish() {
		return countryInEnglish;
	}
	/**
	 * @return the dateOfBirth - This might be empty if it can't be read properly.
	 * In this case it will return new Date(0)
	 */
	public Date getDateOfBirth() {
		return dateOfBirth;
	}
	/**
	 * @return the docType
	 */
	public String getDocType() {
		return docType;
	}
	/**
	 * @return the docTypeDescription
	 */
	public String getDocTypeDescription() {
		return docTypeDescription;
	}
	/**
	 * @return the documentNumber
	 */
	public String getDocumentNumber() {
		return documentNumber;
	}
	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	/**
	 * @return the errorcode
	 */
	public Long getErrorcode() {
		return errorcode;
	}
	/**
	 * @return the expiryDate - This might be empty if it can't be read properly.
	 * In this case it will return new Date(0)
	 */
	public Date getExpiryDate() {
		return expiryDate;
	}
	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}
	/**
	 * @return the fullName
	 */
	public String getFullName() {
		return fullName;
	}
	/**
	 * @return the gender
	 */
	public String getGender() {
		return gender;
	}
	/**
	 * @return the issueDate - This might be empty if it can't be read properly.
	 * In this case it will return new Date(0)
	 */
	public Date getIssueDate() {
		return issueDate;
	}
	/**
	 * @return the lastname
	 */
	public String getLastname() {
		return lastname;
	}
	/**
	 * @return the nationality
	 */
	public String getNationality() {
		return nationality;
	}
	/**
	 * @return the personalNumber
	 */
	public String getPersonalNumber() {
		return personalNumber;
	}
	/**
	 * @return the rejectReason
	 */
	public String getRejectReason() {
		return rejectReason;
	}
	/**
	 * @return the rejectReasonID
	 */
	public Long getRejectReasonID() {
		return rejectReasonID;
	}
	/**
	 * @return the socialSN
	 */
	public Long getSocialSN() {
		return socialSN;
	}
	/**
	 * @return the uniqueGUID
	 */
	public String getUniqueGUID() {
		return uniqueGUID;
	}
	/**
	 * @return the truliooCheckPerformed
	 */
	public Boolean getTruliooCheckPerformed() {
		return truliooCheckPerformed;
	}
	/**
	 * @return the truliooRejectReason
	 */
	public String getTruliooRejectReason() {
		return truliooRejectReason;
	}
	/**
	 * @return the truliooAccepted
	 */
	public Boolean getTruliooAccepted() {
		return truliooAccepted;
	}

	@Override
	public String toString() {
		// Prints one "name: value" line per field in declaration order. Missing dates print as the
		// epoch in the device's time zone.
		return String.format("address1: %s\n" +
				"address2: %s\n" +
				"clientRef: %s\n" +
				"countryAbbreviation: %s\n" +
				"countryInEnglish: %s\n" +
				"dateOfBirth: %s\n" +
				"docType: %s\n" +
				"docTypeDescription: %s\n" +
				"documentNumber: %s\n" +
				"errorMessage: %s\n" +
				"errorcode: %s\n" +
				"expiryDate: %s\n" +
				"firstName: %s\n" +
				"fullName: %s\n" +
				"gender: %s\n" +
				"issueDate: %s\n" +
				"lastname: %s\n" +
				"nationality: %s\n" +
				"personalNumber: %s\n" +
				"rejectReason: %s\n" +
				"rejectReasonID: %s\n" +
				"socialSN: %s\n" +
				"uniqueGUID: %s\n" +
				"truliooCheckPerformed: %s\n" +
				"truliooRejectReason: %s\n" +
				"truliooAccepted: %s",
				address1,
				address2,
				clientRef,
				countryAbbreviation,
				countryInEnglish,
				dateOfBirth,
				docType,
				docTypeDescription,
				documentNumber,
				errorMessage,
				errorcode,
				expiryDate,
				firstName,
				fullName,
				gender,
				issueDate,
				lastname,
				nationality,
				personalNumber,
				rejectReason,
				rejectReasonID,
				socialSN,
				uniqueGUID,
				truliooCheckPerformed,
				truliooRejectReason,
				truliooAccepted
				);
	}
	
	/**
	 * The date format is actually Date(millisecs+offset)
	 * <br/> e.g. /Date(970184400000+0000)/
	 * <br/> The offset, read as hhmm, is converted to milliseconds and added to the milliseconds.
	 * Returns new Date(0) if the value can't be read.
	 */
	public static Date parseJSONDate(String jsonDate) {
		// Date(0) marks "no date", as the getters document. A real timestamp of 0 ms reads the
		// same.
		Date rslt = new Date(0);
		// Empty or whitespace-only input counts as no date and is not logged.
		if((jsonDate==null)||(jsonDate.trim().length()==0)) {
			return rslt;
		}
		int start = jsonDate.indexOf('(');
		int end = jsonDate.indexOf(')');
		if((start==-1)||(end==-1)) {
			Log.d(logTag, String.format("parseJSONDate: unable to find '(' or ')' in \"%s\"",jsonDate));
			return rslt;
		}
		// "()" with nothing inside is treated as no date, without a log.
		if(start+1==end) {
			return rslt;
		}
		String dateContent = jsonDate.substring((start+1), end);
		// The offset follows its sign, '+' or '-', and keeps it. Text with no offset gives one piece
		// and falls back to Date(0).
		String[] datePieces = dateContent.split("(?<=\\d)(?=[+-])");
		if(datePieces.length!=2) {
			Log.d(logTag, String.format("parseJSONDate: unable to split on '+' or '-' in \"%s\"",jsonDate));
			return rslt;
		}
		// Pieces that are not plain numbers make Long.valueOf throw NumberFormatException out of
		// this method, and so out of the JSON constructor.
		Long base = Long.valueOf(datePieces[0]);
		// Example: "/Date(970184400000+0100)/" gives 970184400000 + 1 × 3600000 = 970188000000 ms.
		Long offset = (Long.valueOf(datePieces[1]) / 100L) * 3600000L + (Long.valueOf(datePieces[1]) % 100L) * 60000L;
		rslt = new Date(base+offset);
		return rslt;
	}
	
	/*
	 * For Parcel
	 */
	
	
	/**
	 * For use when rebuilding from a Parcel
	 */
	public IDCDocument (Parcel in) {
		// Reads must stay in exactly the order writeToParcel writes. Moving or adding a field on
		// one side only shifts every later value into the wrong field.
		address1 = in.readString();
		address2 = in.readString();
		clientRef = in.readString();
		countryAbbreviation = in.readString();
		countryInEnglish = in.readString();
		dateOfBirth = new Date(in.readLong());
		docType = in.readString(); 
		docTypeDescription = in.readString(); 
		documentNumber = in.readString(); 
		errorMessage = in.readString(); 
		errorcode = in.readLong();
		expiryDate = new Date(in.readLong()); 
		firstName = in.readString(); 
		fullName = in.readString(); 
		gender = in.readString(); 
		issueDate = new Date(in.readLong()); 
		lastname = in.readString(); 
		nationality = in.readString(); 
		personalNumber = in.readString(); 
		rejectReason = in.readString(); 
		rejectReasonID = in.readLong();  
		socialSN = in.readLong();  
		uniqueGUID = in.readString(); 

		Boolean truliooCheckPerformed = false;
		String truliooRejectReason = "";
		Boolean truliooAccepted = false;
		// Bytes left after uniqueGUID mean the three trailing fields were written. A parcel that
		// ends here keeps false, "" and false.
		int avail = in.dataAvail();
		// the Trulioo fields may be missing from the parcel
		if(avail>0) {
			try {
				// The three values are assigned only after all reads succeed, so a failed read
				// keeps all three defaults rather than a mix.
				boolean readCheckPerformed = in.readInt()!=0;
				String readRejectReason = in.readString();
				boolean readAccepted = in.readInt()!=0;
				truliooCheckPerformed = readCheckPerformed;
				truliooRejectReason = readRejectReason;
				truliooAccepted = readAccepted;
			} catch (Exception e) {
				// keep the defaults if the fields can't be read
			}
		}
		this.truliooCheckPerformed=truliooCheckPerformed;
		this.truliooRejectReason=truliooRejectReason;
		this.truliooAccepted=truliooAccepted;
	}


	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	
	/**
	 * Android finds this through the field name CREATOR when unparceling, so it must stay public
	 * static.
	 */
	public static final Parcelable.Creator<IDCDocument> CREATOR = new Creator<IDCDocument>() {
		
		@Override
		public IDCDocument createFromParcel(Parcel source) {
			return new IDCDocument(source);
		}
		
		public IDCDocument[] newArray(int size) {
			return new IDCDocument[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeString(address1);
	    dest.writeString(address2);
	    dest.writeString(clientRef);
	    dest.writeString(countryAbbreviation);
	    dest.writeString(countryInEnglish);
	    // getTime and the Long and Boolean unboxing below need non-null fields, which the JSON
	    // constructor always provides.
	    dest.writeLong(dateOfBirth.getTime());
	    dest.writeString(docType); 
	    dest.writeString(docTypeDescription); 
	    dest.writeString(documentNumber); 
	    dest.writeString(errorMessage); 
	    dest.writeLong(errorcode);
	    dest.writeLong(expiryDate.getTime()); 
	    dest.writeString(firstName); 
	    dest.writeString(fullName); 
	    dest.writeString(gender); 
	    dest.writeLong(issueDate.getTime()); 
	    dest.writeString(lastname); 
	    dest.writeString(nationality); 
	    dest.writeString(personalNumber); 
	    dest.writeString(rejectReason); 
	    dest.writeLong(rejectReasonID); 
	    dest.writeLong(socialSN); 
	    dest.writeString(uniqueGUID); 
	    // Flags are written as the ints 1 or 0 and come back through readInt()!=0.
	    dest.writeInt(this.truliooCheckPerformed ? 1 : 0);
	    dest.writeString(this.truliooRejectReason);
	    dest.writeInt(this.truliooAccepted ? 1 : 0);
	}
}
