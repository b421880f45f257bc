package com.valrevia.sim.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;
import java.util.Map;

/**
 * xml和对象间的转换
 *
 */
public class XmlUtils {
	
	/**
	 * 解析对象 to  xml
	 * 
	 * @param o
	 * @return String 
	 */
  public static String object2Xml(Object o) {
	  XStream xStream = new XStream(new DomDriver());
	  xStream.processAnnotations(o.getClass());
      return xStream.toXML(o);

  }
  
  /**
   * xml 转对象
   * 
   * @param xml xml字符串
   * @param clas  对象字节码文件
   * @return Object  
   */
  public static <T> T xml2Object(String xml ,Class<T> clas) {
	  T javaBean = null;
	  if (xml!=null && clas !=null) {
	  
		  // Only this exact UTF-8 declaration is stripped.
		  String body=xml.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
		  XStream xStream = new XStream(new DomDriver());
		  xStream.processAnnotations(clas);
		  restrictTypes(xStream, clas);
		  try {
			  javaBean = (T) xStream.fromXML(body);
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	  }
	  // Null when either argument is null or parsing fails.
	  return javaBean;
  }

  private static void restrictTypes(XStream xStream, Class<?> clas) {
	  // NONE clears all earlier permissions, so it must come before the whitelist that follows it.
	  xStream.addPermission(NoTypePermission.NONE);
	  xStream.addPermission(NullPermission.NULL);
	  xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
	  xStream.addPermission(ArrayTypePermission.ARRAYS);
	  xStream.allowTypeHierarchy(Collection.class);
	  xStream.allowTypeHierarchy(Map.class);
	  xStream.allowTypes(new Class[] { String.class, clas });
	  if (clas.getPackage() != null) {
		  // Allows the target class's package and all its subpackages, and the tsm beans that the
		  // responses hold; a class with no package gets no wildcard.
		  xStream.allowTypesByWildcard(new String[] { clas.getPackage().getName() + ".**", "com.valrevia.sim.bean.tsm.*" });
	  }
  }

  
}
