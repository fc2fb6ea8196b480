/*
 * Tests two values for structural JSON equality. JSONObjects match when they hold the same keys
 * with equal values in any order, and JSONArrays match when they have equal length and are equal
 * position by position. Other values are compared through their own equals, and recursion handles
 * any nesting.
 */
package json;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 比较工具类
 * 
 * 提供 JSONObject 和 JSONArray 的深度比较功能。
 */
public abstract class JsonComparison
{
  private static final Pattern ESCAPE = Pattern.compile("\\\\.");
  private static final Pattern ESCAPEE = Pattern.compile("[\\\\\"/\b\f\n\r\t]");

  /**
   * 递归比较两个对象是否在 JSON 上下文中相等
   * 
   * 支持比较 JSONObject、JSONArray 以及其他任意对象。
   * 对于嵌套的 JSON 对象，会递归比较所有字段。
   * 
   * @param objA 第一个对象
   * @param objB 第二个对象
   * @return 如果两个对象在 JSON 意义上相等返回 true
   */
  public static boolean jsonEquals(final Object objA, final Object objB)
  {
    // Two nulls are equal, while one null against a value is not.
    if (objA == null && objB == null)
    {
      return true;
    }

    if (objA == null || objB == null)
    {
      return false;
    }

    // Both sides must be objects, so a JSONObject against a JSONArray falls through to equals at
    // the end.
    if (objA instanceof JSONObject && objB instanceof JSONObject)
    {
      final JSONObject jSONObjectA = (JSONObject) objA;
      final JSONObject jSONObjectB = (JSONObject) objB;

      // Equal key counts plus every key of A being present in B mean the key sets are the same, so
      // B needs no second pass.
      if (jSONObjectA.length() != jSONObjectB.length())
      {
        return false;
      }

      final Iterator<String> keys = jSONObjectA.keys();
      while (keys.hasNext())
      {
        final String key = keys.next();
        if (!jSONObjectB.has(key))
        {
          return false;
        }
        try
        {
          Intrinsics.checkNotNull(key);
          if (!jsonEquals(jSONObjectA.get(key), jSONObjectB.get(key)))
          {
            return false;
          }
        }
        catch (final JSONException exception)
        {
          // A failing lookup is reported as inequality instead of propagating.
          return false;
        }
      }

      return true;
    }

    if (objA instanceof JSONArray && objB instanceof JSONArray)
    {
      final JSONArray ja1 = (JSONArray) objA;
      final JSONArray ja2 = (JSONArray) objB;

      if (ja1.length() != ja2.length())
      {
        return false;
      }

      // Order matters, so [1,2] and [2,1] differ at index 0.
      for (int i = 0; i < ja1.length(); i++)
      {
        try
        {
          if (!jsonEquals(ja1.get(i), ja2.get(i)))
          {
            return false;
          }
        }
        catch (final JSONException exception)
        {
          return false;
        }
      }
      return true;
    }

    return objA.equals(objB);
  }
}
