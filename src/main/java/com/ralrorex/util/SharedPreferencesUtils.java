/*
 * Reads and writes typed values in SharedPreferences opened in private mode (0). Put methods write
 * with commit, which is synchronous; the remove methods use apply, which is asynchronous. Lists
 * are stored as one comma-joined string. Objects are stored by Java serialization, with the bytes
 * mapped to ISO-8859-1 text and then URL-encoded. Most methods do nothing on a null context and
 * return the caller's default; getString returns "" instead, and clearUserData requires a non-null
 * context.
 */
package com.ralrorex.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SharedPreferencesUtils {
    /**
     * Public and non-final. Methods that pass this field follow any reassignment, while the
     * Default* methods, putLong and getLong pass the literal name and keep using that file.
     */
    public static String prefFileName = "wenwen.cfg";

    public static void putString(Context context, String key, String value) {
        if(context != null) {
            SharedPreferences prefs = context.getSharedPreferences(prefFileName, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String getString(Context context, String key, String defValue) {
        String result;
        if(context == null) {
            // A null context gives "" rather than defValue, unlike the other getters.
            result = "";
        } else {
            SharedPreferences prefs = context.getSharedPreferences(prefFileName, 0);
            result = prefs.getString(key, defValue);
        }

        return result;
    }

    public static void putInt(Context context, String key, int value) {
        if(null != context) {
            SharedPreferences prefs = context.getSharedPreferences(prefFileName, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }

    }

    public static int getInt(Context context, String key, int defValue) {
        int result;
        if(null == context) {
            result = defValue;
        } else {
            SharedPreferences prefs = context.getSharedPreferences(prefFileName, 0);
            result = prefs.getInt(key, defValue);
        }

        return result;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if(null != context) {
            SharedPreferences prefs = context.getSharedPreferences(prefFileName, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        boolean result;
        if(null == context) {
            result = defValue;
        } else {
            SharedPreferences prefs = context.getSharedPreferences(prefFileName, 0);
            result = prefs.getBoolean(key, defValue);
        }

        return result;
    }

    // Stores the list as a comma-separated string
    public static void putStringList(Context context, String key, ArrayList<String> list) {
        if(null != context) {
            StringBuilder builder = new StringBuilder();

            // The list [a, b, c] is stored as "a,b,c"; an item that itself contains a comma reads
            // back as several items, and an empty list is stored as "".
            for(int i = 0; i < list.size(); ++i) {
                if(i != list.size() - 1) {
                    builder.append((String) list.get(i) + ",");
                } else {
                    builder.append((String) list.get(i));
                }
            }

            SharedPreferences prefs = context.getSharedPreferences(prefFileName, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, builder.toString());
            editor.commit();
        }

    }

    public static ArrayList<String> getStringList(Context context, String key) {
        Object list = null;
        if(null != context) {
            SharedPreferences prefs = context.getSharedPreferences(prefFileName, 0);
            // A missing key, or a null context, makes the method return null rather than an empty
            // list.
            String stored = prefs.getString(key, (String)null);
            if(stored != null) {
                // split drops trailing empty strings, so "a,b," reads back as two items; an empty
                // list is stored as "", which reads back as no items.
                String[] parts = stored.isEmpty() ? new String[0] : stored.split(",");
                list = new ArrayList(parts.length);
                String[] items = parts;
                int length = parts.length;

                for(int i = 0; i < length; ++i) {
                    String item = items[i];
                    ((ArrayList)list).add(item);
                }
            }
        }

        return (ArrayList)list;
    }


    // Serializes the object and stores it URL-encoded
    public static <T> void putObject(Context context, String key, T value) {
        if(null != context) {
            SharedPreferences prefs = context.getSharedPreferences(prefFileName, 0);
            SharedPreferences.Editor editor = prefs.edit();
            // The value must be serializable; otherwise writeObject throws an IOException, which
            // is printed and nothing is stored.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            try {
                ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
                objectStream.writeObject(value);
                // ISO-8859-1 maps each byte to one char in 0..255, so getObject can turn the
                // string back into exactly the same bytes; URL-encoding then makes the text safe
                // to store as a preference string.
                String raw = byteStream.toString("ISO-8859-1");
                String encoded = URLEncoder.encode(raw, "UTF-8");
                objectStream.close();
                byteStream.close();
                editor.putString(key, encoded);
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> T getObject(Context context, String key, Class<T> type) {
        Object result = null;
        if(null != context) {
            SharedPreferences prefs = context.getSharedPreferences(prefFileName, 0);
            String stored = prefs.getString(key, (String)null);
            if(stored != null) {
                try {
                    // Reverses putObject step by step: URL-decode, map the chars back to bytes
                    // with ISO-8859-1, then deserialize. Any failure is printed and null is
                    // returned.
                    String decoded = URLDecoder.decode(stored, "UTF-8");
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(decoded.getBytes("ISO-8859-1"));
                    ObjectInputStream objectStream = new ObjectInputStream(byteStream);
                    Object object = objectStream.readObject();
                    objectStream.close();
                    byteStream.close();
                    result = object;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (OptionalDataException e) {
                    e.printStackTrace();
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The cast to T is unchecked, so a stored object of another class fails only where the
        // caller uses the result.
        return (T) result;
    }

    public static void removeValue(Context context, String key) {
        if(null != context) {
            SharedPreferences prefs = context.getSharedPreferences(prefFileName, 0);
            // apply writes asynchronously, unlike the commit used by the put methods.
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * Always uses the literal file name, even if prefFileName has been reassigned.
     */
    public static void putDefaultString(Context context, String key, String value) {
        if(context != null) {
            SharedPreferences prefs = context.getSharedPreferences("wenwen.cfg", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String getDefaultString(Context context, String key, String defValue) {
        String result;
        if(context != null) {
            SharedPreferences prefs = context.getSharedPreferences("wenwen.cfg", 0);
            result = prefs.getString(key, defValue);
        } else {
            result = defValue;
        }

        return result;
    }

    public static void putLong(Context context, String key, long value) {
        if(context != null) {
            SharedPreferences prefs = context.getSharedPreferences("wenwen.cfg", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.commit();
        }

    }

    public static Long getLong(Context context, String key, long defValue) {
        Long result;
        if(context == null) {
            // Always returns a non-null boxed value.
            result = Long.valueOf(defValue);
        } else {
            SharedPreferences prefs = context.getSharedPreferences("wenwen.cfg", 0);
            long stored = prefs.getLong(key, defValue);
            result = Long.valueOf(stored);
        }

        return result;
    }

    public static void putDefaultInt(Context context, String key, int value) {
        if(null != context) {
            SharedPreferences prefs = context.getSharedPreferences("wenwen.cfg", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static int getDefaultInt(Context context, String key, int defValue) {
        int result;
        if(null != context) {
            SharedPreferences prefs = context.getSharedPreferences("wenwen.cfg", 0);
            result = prefs.getInt(key, defValue);
        } else {
            result = defValue;
        }

        return result;
    }

    public static void removeDefaultValue(Context context, String key) {
        if(null != context) {
            SharedPreferences prefs = context.getSharedPreferences("wenwen.cfg", 0);
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * Removes a fixed set of user keys from the prefFileName file and leaves every other key in
     * place; it has no null check, so the context must not be null.
     */
    public static void clearUserData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("receive_push_key");
        editor.remove("user_uid");
        editor.remove("user_nickname");
        editor.remove("user_portrait_url");
        editor.remove("user_verify_type");
        editor.remove("user_verify_msg");
        editor.remove("user_is_bind_phone");
        editor.remove("user_short_intro");
        editor.remove("user_ldkey");
        editor.commit();
    }
}
