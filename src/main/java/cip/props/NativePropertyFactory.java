/*
 * Builds Java Property objects for native property indices and keeps them in step with the native
 * values. create() picks the Property class that matches a native data type code, caching each
 * Class object in a static field. It passes that class and py_class to ObjectFactory.create.
 * updateChangedProperty() reads the current native value for an index, compares it with the Java
 * value and stores it when it differs. Both methods depend on the type code matching the concrete
 * class of the property; otherwise their casts throw ClassCastException.
 */
package cip.props;

import cip.util.ObjectFactory;

final class NativePropertyFactory
{
          private NativePropertyFactory()
          {
          }

          /**
           * Returns null for the byte and char codes and for any unknown code, so callers must
           * expect null; otherwise py_class and the cached default class go to
           * ObjectFactory.create.
           */
          protected static Property create(final int nativeDataType, int index, String py_class)
          {
                  Property newProperty = null;

                  switch (nativeDataType)
                  {
                  case NativePropertyManager.PROPERTY_INTEGER:
                          // The conditional assigns the cache field on first use and reuses it
                          // afterwards, so Class.forName runs once per type.
                          newProperty = (Property)ObjectFactory.create(py_class, integerPropertyClass==null?
                                          integerPropertyClass = classForName("cip.props.IntegerProperty"):
                                          integerPropertyClass);
                          break;

                  case NativePropertyManager.PROPERTY_BYTE:
                          break;

                  case NativePropertyManager.PROPERTY_SHORT:
                          newProperty = (Property)ObjectFactory.create(py_class, shortPropertyClass==null?
                                          shortPropertyClass = classForName("cip.props.ShortProperty"):
                                          shortPropertyClass);
                          break;

                  case NativePropertyManager.PROPERTY_CHAR:
                          break;
                          
                  case NativePropertyManager.PROPERTY_STRING:
                          newProperty = (Property)ObjectFactory.create(py_class, stringPropertyClass==null?
                                          stringPropertyClass = classForName("cip.props.StringProperty"):
                                          stringPropertyClass);
                          break;

                  case NativePropertyManager.PROPERTY_LONG:
                          newProperty = (Property)ObjectFactory.create(py_class, longPropertyClass==null?
                                          longPropertyClass = classForName("cip.props.LongProperty"):
                                          longPropertyClass);
                          break;

                  case NativePropertyManager.PROPERTY_BYTE_ARRAY:
                          // The native size is read first, and the new property gets a zero-filled
                          // array of that length; the native bytes themselves are not read here.
                          int size = NativePropertyManager.readByteArrayValueSize(index);
                          newProperty = (Property) ObjectFactory.create(py_class, byteArrayPropertyClass==null?
                                          byteArrayPropertyClass = classForName("cip.props.ByteArrayProperty"):
                                          byteArrayPropertyClass);
                          ((ByteArrayProperty) newProperty).setValue(new byte[size]);
                          break;

                  case NativePropertyManager.PROPERTY_BOOLEAN:
                          newProperty = (Property)ObjectFactory.create(py_class, booleanPropertyClass==null?
                                          booleanPropertyClass = classForName("cip.props.BooleanProperty"):
                                          booleanPropertyClass);
                          break;

                  default:
                          break;

                  }

                  return newProperty;
          }

          @SuppressWarnings("unchecked")
          static boolean updateChangedProperty(int nativeDataType, int index, Property propObject)
          {
                  boolean changed = false;

                  switch (nativeDataType)
                  {
                  case NativePropertyManager.PROPERTY_BOOLEAN:
                          boolean jboolVal = ((BooleanProperty)propObject).getValue();
                          boolean cboolVal = NativePropertyManager.readBooleanValue(index);

                          // The boolean case stores the value through setValue, while the other
                          // cases use setPersistentValue.
                          if (jboolVal != cboolVal)
                          {
                                  ((BooleanProperty)propObject).setValue(cboolVal);
                                  changed = true;
                          }
                          break;

                  case NativePropertyManager.PROPERTY_BYTE:
                          break;

                  case NativePropertyManager.PROPERTY_INTEGER:
                          int jintVal = ((IntegerProperty)propObject).getValue();
                          int cintVal = NativePropertyManager.readIntValue(index);

                          if (jintVal != cintVal)
                          {
                                  // Update data...
                                  propObject.setPersistentValue(new Integer(cintVal), false);
                                  changed = true;
                          }
                          break;

                  case NativePropertyManager.PROPERTY_CHAR:
                          break;

                  case NativePropertyManager.PROPERTY_STRING:
                          String jstrVal = ((StringProperty)propObject).getValue();
                          String cstrVal = NativePropertyManager.readStringValue(index);

                          // A null native string counts as different and is stored as the new
                          // value.
                          if (!jstrVal.equals(cstrVal))
                          {
                                  propObject.setPersistentValue(cstrVal, false);
                                  changed = true;
                          }

                          break;
                          
                  case NativePropertyManager.PROPERTY_LONG:
                          {
                                  long jlongVal = ((LongProperty)propObject).getValue();
                                  long clongVal = NativePropertyManager.readLongValue(index);
    
                                  if (jlongVal != clongVal)
                                  {
                                          // Update data...
                                          propObject.setPersistentValue(new Long(clongVal), false);
                                          changed = true;
                                  }
                          }

                          break;                          

                  case NativePropertyManager.PROPERTY_BYTE_ARRAY:
                          {
                                  boolean			equal = true;
                                  byte[]		jbyteVal = ((ByteArrayProperty)propObject).getValue();
                                  byte[]		cbyteVal = NativePropertyManager.readByteArrayValue(index);
    
                                  // Two arrays are equal only if they have the same length and the
                                  // same bytes; for example, [1,2] and [1,3] differ at i = 1. If
                                  // exactly one array is null they are unequal, and if both are
                                  // null they are equal.
                                  if (jbyteVal != null && cbyteVal != null)
                                  {
                                          if (jbyteVal.length != cbyteVal.length)
                                                  equal = false;
                                          else
                                          {
                                                  for (int i = 0; i < jbyteVal.length; i++)
                                                  {
                                                          if (jbyteVal[i] != cbyteVal[i])
                                                          {
                                                                  equal = false;
                                                                  break;
                                                          }
                                                  }
                                          }
                                  }
                                  //handle null check
                                  else if (cbyteVal != jbyteVal)
                                          equal = false;
    
                                  // On any difference, the native array itself is stored as the
                                  // new value.
                                  if (equal == false)
                                          propObject.setPersistentValue(cbyteVal, false);
			  }
                          break;
                  }

                  // Out of sync...
                  if (changed)
                          propObject.setPropertyChanged(false);
                  
                  return changed;
          }
          
          /** Cached Class objects, so Class.forName() runs only once per type.
           * 
           */
          static Class integerPropertyClass;
          static Class stringPropertyClass;
          static Class longPropertyClass;
          static Class byteArrayPropertyClass;
          static Class booleanPropertyClass;
          static Class shortPropertyClass;
          
          /**
           * Converts ClassNotFoundException into NoClassDefFoundError with the original as its
           * cause; as an unchecked Error it passes through create() without a throws clause.
           */
          static Class classForName(String classDesc)
          {
        	  try
        	  {
        		  return Class.forName(classDesc);
        	  }
        	  catch(ClassNotFoundException e)
        	  {
        		  throw(NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        	  }
          }
}
