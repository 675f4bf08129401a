package signing;

import com.oplus.pay.opensdk.statistic.network.annotation.NestedClass;
import com.oplus.pay.opensdk.statistic.network.annotation.NoSign;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/**
 * This class helps convert an object's reflected java fields into a query
 * string and its MD5 signature.
 */
public class FieldSigner {	
	
	/**
	 * @param field The object whose fields are written out.
	 * @return The non-empty fields as name=value pairs joined by "&", nested
	 * classes in brackets.
	 */	
	public static String buildQuery(Object field) {	
		List<Field> fields = getSignableFields(field);				
		StringBuilder str = new StringBuilder();								

		for(Field rf : fields) {
			Object  value;
			try {
				value = rf.get(field);				
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
																				
			if (value == null 
				|| "".equals(value))
				continue;
			
			str.append(rf.getName());
			str.append("=");
			
			if (rf.isAnnotationPresent(NestedClass.class)) {
				str.append("[");
				str.append(buildQuery(value));				
				str.append("]");
			} else {					
				str.append(value);
			}
			
			str.append("&");
		}
				
		// remove final &
		if (str.length() > 0) {
			str.deleteCharAt(str.length() - 1);
		}
		return str.toString();
	}

	/**
	 * Collects the fields of the object's class and its superclasses,
	 * skipping transient, static and @NoSign fields.
	 *   
	 * @param object
	 * @return The fields, sorted by name ignoring case.
	 */
	public static List<Field> getSignableFields(Object object) {
		List<Field> rv = new ArrayList<Field>();
		Class<?> clazz = object.getClass();
		
		do {
			Field[] fields = clazz.getDeclaredFields();

			for (Field field : fields) {
				boolean exclude = false;
				exclude |= Modifier.isTransient(field.getModifiers());
				exclude |= Modifier.isStatic(field.getModifiers());
				exclude |= field.isAnnotationPresent(NoSign.class);

				if (!exclude) {
					field.setAccessible(true);
					rv.add(field);					
				}								
			}					
		} while ((clazz = clazz.getSuperclass()) != null);
								
		sortFields(rv, (f, g) -> compareFieldNames(f, g));
		return rv;
	}
	
	/**
	 * Sorts the list in place with the given comparator.
	 * @param fields
	 * @param comparator
	 */
	public static void sortFields(List<Field> fields, Comparator<? super Field> comparator) {
		Field[] a = fields.toArray(new Field[0]);	
		
		Arrays.sort(a, comparator);
		ListIterator<Field> i = fields.listIterator();
		
		for (Object e : a)	{
			i.next();
			i.set((Field)e);
		}									
	}		
						
	/**
	 * @param fug The app-specific data to be signed.
	 * @return The MD5 signature of the query with the signing key.
	 */
	public static String signRequest(Object fug) {
		String se = "SIGN_KEY_PLACEHOLDER";
		String payload = buildSignString(fug, se);				
		return HexDigest.md5Hex(payload);	
	}
	
	/**
	 * @param o The app-specific data to be signed.
	 * @param key The signing key.
	 * @return The query string with the key appended.
	 */
	public static String buildSignString(Object o, String key) {
		String qs = buildQuery(o);
		String payload = qs + "&key=" + key;		
		return payload;
	}
	
	/**
	 * @param rfa
	 * @param rfb
	 * @return Compares two fields by their name, ignoring case.
	 */
	public static int compareFieldNames(Field rfa, Field rfb) {
		return rfa.getName().compareToIgnoreCase(rfb.getName());
	}	
}
