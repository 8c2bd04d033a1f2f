/*
 * Describes an insured person: an id, a name, a document number and a nested document type, plus a
 * public radio-check flag. It passes through a Parcel as five strings, in the same order for write
 * and read. Equality uses the name, the document type and the document number, but not the id or
 * the flag.
 */
package cn.dranevex.android.cloudrefund.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InsuredDetail extends BaseBean implements Parcelable {
	/**
	 * Not written to the parcel, not compared in equals and not shown in toString, so it is back
	 * to false after a parcel round trip.
	 */
	public Boolean isradiochecked = false;
	private String insurantid;
	private String name;
	private DocumentType documenttype;
	private String documentno;

	public String getInsurantid() {
		return insurantid;
	}

	public void setInsurantid(String insurantid) {
		this.insurantid = insurantid;
	}

	public String getDocumentno() {
		return documentno;
	}

	public void setDocumentno(String documentno) {
		this.documentno = documentno;
	}

	public String getName() {
		return name;
	}

	public DocumentType getDocumenttype() {
		return documenttype;
	}

	public void setDocumenttype(DocumentType documenttype) {
		this.documenttype = documenttype;
	}

	public void setName(String name) {
		this.name = name;
	}

	public InsuredDetail() {
	}

	@Override
	public String toString() {
		// DocumentType has no toString of its own, so this prints its Object identity string, or
		// null.
		return "InsuredDetail{" + "insurantid='" + insurantid + '\'' + ", name='" + name + '\'' + ", documenttype='"
				+ documenttype + '\'' + ", documentno='" + documentno + '\'' + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(this.insurantid);
		parcel.writeString(this.name);
		parcel.writeString(this.documentno);
		// A null documenttype is written as two null strings. createFromParcel always builds a
		// DocumentType, so it comes back non-null with null fields.
		parcel.writeString(this.documenttype != null ? this.documenttype.name : null);
		parcel.writeString(this.documenttype != null ? this.documenttype.type : null);
	}

	public static final Creator<InsuredDetail> CREATOR = new Creator<InsuredDetail>() {
		@Override
		public InsuredDetail createFromParcel(Parcel in) {
			InsuredDetail insuredDetail = new InsuredDetail();
			insuredDetail.insurantid = in.readString();
			insuredDetail.name = in.readString();
			insuredDetail.documentno = in.readString();
			insuredDetail.documenttype = new DocumentType();
			insuredDetail.documenttype.name = in.readString();
			insuredDetail.documenttype.type = in.readString();
			return insuredDetail;
		}

		@Override
		public InsuredDetail[] newArray(int size) {
			return new InsuredDetail[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Because of the getClass() match, a subclass instance never equals an InsuredDetail.
		if (o == null || getClass() != o.getClass())
			return false;

		InsuredDetail that = (InsuredDetail) o;
		// Each clause is a null-safe equality test. With name null on both sides, the inner test
		// is false and its negation is true.
		return !(name != null ? !name.equals(that.name) : that.name != null) && !(documenttype != null ?
				!documenttype.equals(that.documenttype) : that.documenttype != null) && !(documentno != null ?
				!documentno.equals(that.documentno) : that.documentno != null);
	}

	/**
	 * A static nested class, so it can be created without an enclosing InsuredDetail, as
	 * createFromParcel does.
	 */
	public static class DocumentType {
		private String name;
		private String type;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public boolean equals(Object o) {

			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			DocumentType that = (DocumentType) o;

			// Equal only when type and name both match, with null matching null.
			return !(type != null ? !type.equals(that.type) : that.type != null) && !(name != null ?
					!name.equals(that.name) : that.name != null);

		}
	}
}
