/*
 * Registry lookup by linear scan: each static method walks a terminated array from the start and
 * returns the first match.
 */
package brivorio.util;

/**
 * An object with a numeric id and a name, kept in lists (arrays) that end with a terminator entry
 * of id 0, no name and no object. The lookups return that terminator when nothing matches, so a
 * caller tests getId() == 0 or getObject() == null for "unknown".
 */
public class MtTaggedObject {

	private int id;
	private String name;
	private Object object;

	/**
	 * A null name makes an entry end every scan, whatever its id or object.
	 */
	public MtTaggedObject(int id, String name, Object object) {
		this.id = id;
		this.name = name;
		this.object = object;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Object getObject() {
		return object;
	}

	/** The entry whose name equals str (ignoring case), else the terminator. */
	public static MtTaggedObject getTypeByStr(MtTaggedObject[] list, String str) {
		int i = 0;
		// The terminator's null name stops the scan; an array without one overruns its end. A null
		// str matches nothing.
		while (list[i].name != null && !list[i].name.equalsIgnoreCase(str))
			i++;
		return list[i];
	}

	/** The entry with the given id, else the terminator. */
	public static MtTaggedObject getTypeById(MtTaggedObject[] list, int id) {
		int i = 0;
		// With repeated ids the first entry wins; id 0 matches the first entry with id 0, which
		// may come before the terminator.
		while (list[i].name != null && list[i].id != id)
			i++;
		return list[i];
	}

	/** The entry holding the given object, else the terminator. */
	public static MtTaggedObject getTypeByObject(MtTaggedObject[] list, Object object) {
		int i = 0;
		// Compared by identity, not equals.
		while (list[i].name != null && list[i].object != object)
			i++;
		return list[i];
	}

	/** The id of the entry named str; 0 when there is none. */
	public static int getIdByStr(MtTaggedObject[] list, String str) {
		return getTypeByStr(list, str).id;
	}
}
