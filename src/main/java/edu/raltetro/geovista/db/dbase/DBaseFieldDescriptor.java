package edu.raltetro.geovista.db.dbase;

/**
 * One field of a dBase (.dbf) table: its descriptor (name, type, width, decimals) and the values of
 * that field for all records. 'N' and 'F' fields hold an int[] when they have no decimals and fit
 * an int (width below 10), else a double[] (blank values give 0 and NaN); all other types hold the
 * trimmed text in a String[].
 */
public class DBaseFieldDescriptor {

	private String fieldName;
	private char fieldType;
	private int offset;
	private int length;
	private Object dataArray;

	DBaseFieldDescriptor(String fieldName, char fieldType, int offset, int length, int decimals,
			int numRecords) {
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.offset = offset;
		this.length = length;
		if (fieldType == 'N' || fieldType == 'F') {
			dataArray = (decimals == 0 && length < 10) ? (Object) new int[numRecords]
					: new double[numRecords];
		} else {
			dataArray = new String[numRecords];
		}
	}

	/**
	 * Stores the value of this field in the given record, read from its raw text.
	 */
	void setValue(int record, String text) {
		String value = text.trim();
		if (dataArray instanceof int[]) {
			((int[]) dataArray)[record] = value.length() == 0 ? 0 : Integer.parseInt(value);
		} else if (dataArray instanceof double[]) {
			((double[]) dataArray)[record] = value.length() == 0 ? Double.NaN
					: Double.parseDouble(value);
		} else {
			((String[]) dataArray)[record] = value;
		}
	}

	String getFieldName() {
		return fieldName;
	}

	int getOffset() {
		return offset;
	}

	int getLength() {
		return length;
	}

	public char getFieldType() {
		return fieldType;
	}

	/**
	 * The values of this field, one per record: int[], double[] or String[].
	 */
	public Object getDataArray() {
		return dataArray;
	}
}
