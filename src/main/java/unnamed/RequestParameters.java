/*
 * Holds request parameters in four concurrent maps (plain strings, streams, files and arbitrary
 * objects) plus a charset, and renders them in two ways. toString lists every parameter as
 * unencoded key=value pairs, with streams and files shown as placeholders. encode URL-encodes only
 * the string and object parameters, gathered by toNameValuePairs. Both paths use flatten, which
 * turns nested maps, lists, arrays and sets into bracketed keys.
 */
package unnamed;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Web request parameters which can be encoded as a query string
 */
public class RequestParameters {

    /**
     * ConcurrentHashMap defines no iteration order, so the order of string, stream and file pairs
     * in the output can vary; only nested map keys get sorted.
     */
    protected ConcurrentHashMap<String, String> stringParams;
    protected ConcurrentHashMap<String, RequestParams.StreamWrapper> streamParams;
    protected ConcurrentHashMap<String, RequestParams.FileWrapper> fileParams;
    protected ConcurrentHashMap<String, Object> objectParams;
    protected String charset;

    @Override
    public String toString() {
        StringBuilder result= new StringBuilder();
        for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
            // An ampersand goes before every pair except the first in the whole string, across all
            // four sections.
            if(result.length() > 0) {
                result.append("&");
            }

            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }

        // Streams and files are shown by name with a placeholder word; their contents are never
        // read here.
        for (ConcurrentHashMap.Entry<String, RequestParams.StreamWrapper> entry : streamParams
                .entrySet()) {
            if(result.length() > 0) {
                result.append("&");
            }

            result.append(entry.getKey());
            result.append("=");
            result.append("STREAM");
        }

        for (ConcurrentHashMap.Entry<String, RequestParams.FileWrapper> entry : fileParams
                .entrySet()) {
            if(result.length() > 0) {
                result.append("&");
            }

            result.append(entry.getKey());
            result.append("=");
            result.append("FILE");
        }

        // A null key means top-level object keys are used as they stand; values here are not
        // URL-encoded, unlike in encode.
        List<BasicNameValuePair> flattened= flatten(null, objectParams);
        for (BasicNameValuePair kv : flattened) {
            if(result.length() > 0) {
                result.append("&");
            }

            result.append(kv.getName());
            result.append("=");
            result.append(kv.getValue());
        }

        return result.toString();
    }

    /**
     * Returns the string and object parameters as name/value pairs
     */
    protected List<BasicNameValuePair> toNameValuePairs() {
        List<BasicNameValuePair> params= new LinkedList<BasicNameValuePair>();

        for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }

        // Stream and file parameters are left out, so encode yields only the text part of the
        // request.
        params.addAll(flatten(null, objectParams));

        return params;
    }
    
    /**
     * Recursively goes through maps, lists, arrays and sets and returns a
     * list of BasicNameValuePairs. While this does not argue whether a
     * certain type or object is supported, it does produce strings
     * representing these objects
     */
    private List<BasicNameValuePair> flatten(String key, Object val) {
        List<BasicNameValuePair> result= new LinkedList<BasicNameValuePair>();
        // Example: key null and val {"user": {"name": "x", "tags": ["a", "b"]}} gives
        // user[name]=x, user[tags][0]=a and user[tags][1]=b, with the sorted keys putting name
        // before tags.
        if(val instanceof Map) {
            Map<?, ?> map= (Map<?, ?>) val;
            List<?> list= new ArrayList<Object>(map.keySet());
            // Ensure consistent ordering in query string
            if(list.size() > 0 && list.get(0) instanceof Comparable<?>) {
                // Whether to sort is decided by the first key alone; keys that cannot be compared
                // with one another make the sort throw ClassCastException.
                Collections.sort((List<Comparable>) list);
            }
            for (Object nestedKey : list) {
                // Keys that are not strings are skipped, and null values are dropped, so neither
                // leaves a pair.
                if(nestedKey instanceof String) {
                    Object nestedVal= map.get(nestedKey);
                    if(nestedVal != null) {
                        // At top level the map key is used alone; below that, it is bracketed onto
                        // the parent key, as in user[name].
                        result.addAll(flatten(
                                (key == null ? (String) nestedKey : String.format(
                                        "%s[%s]", key, nestedKey)), nestedVal));
                    }
                }
            }
        }
        else if(val instanceof List) {
            List<?> list= (List<?>) val;
            int listSize= list.size();
            for (int nestedValIndex= 0; nestedValIndex < listSize; nestedValIndex++) {
                // With a null key String.format writes the text null, so a list at top level
                // yields keys such as null[0].
                result.addAll(flatten(
                        String.format("%s[%d]", key, nestedValIndex),
                        list.get(nestedValIndex)));
            }
        }
        else if(val instanceof Object[]) {
            Object[] array= (Object[]) val;
            int arrayLength= array.length;
            for (int nestedValIndex= 0; nestedValIndex < arrayLength; nestedValIndex++) {
                result.addAll(flatten(
                        String.format("%s[%d]", key, nestedValIndex),
                        array[nestedValIndex]));
            }
        }
        else if(val instanceof Set) {
            Set<?> set= (Set<?>) val;
            for (Object nestedVal : set) {
                // Set members all share the parent key with no index, so a set {a, b} under key t
                // gives t=a and t=b in the set's iteration order.
                result.addAll(flatten(key, nestedVal));
            }
        }
        else {
            // Any other value, numbers included, becomes text via toString; a null reaching this
            // branch, such as a null list element, throws NullPointerException.
            result.add(new BasicNameValuePair(key, val.toString()));
        }

        return result;
    }

    /**
     * Uses the charset field for encoding; the result is the form-encoded string parameters first,
     * then the flattened object parameters.
     */
    protected String encode() {
        return URLEncodedUtils.format(toNameValuePairs(), charset);
    }

}
