/*
 * Decodes a serialized tree of domain labels into an immutable map from each joined domain to its
 * entry type. The recursive parser pushes each node's reversed label onto the front of a shared
 * list, records an entry when the node's code says so, parses the node's children, then pops the
 * label.
 */
package com.google.c.a;

import com.google.b.b.cc;
import com.google.b.d.jj;
import com.google.b.d.jl;
import com.google.b.d.oq;

import java.util.List;

@com.google.b.a.b
class c {
	
	  private static final cc a = cc.a("");
	  
	  static jj a(CharSequence data) {
		  jl builder = jj.j();
		  int i = 0;
		  int length = data.length();
		  while (i < length) {
		      // Each top-level node gets a fresh label list, and the return value is the number of
		      // characters that node consumed.
		      i += a(oq.b(), data.subSequence(i, length), builder);
		  }
		  return builder.b();
	 }
	  
	  private static int a(List<CharSequence> labels, CharSequence data,
		      jl builder) {
		    char state = '\0';
		    int index = 0;
		    int labelCount = data.length();
		    while (index < labelCount) {
		      state = data.charAt(index);
		      if (state == '\u0026' || state == '\u003F' || state == '\u0021'
		          || state == '\u003A' || state == '\u002C') {
		        break;
		      }
		      index++;
		    }
		    labels.add(0, b(data.subSequence(0, index)));
		    // Every code except '&' marks an entry, and b.a maps ':' or ',' to PRIVATE and '!' or
		    // '?' to ICANN.
		    if (state == '\u0021' || state == '\u003F' || state == '\u003A'
		        || state == '\u002C') {
		      String domain = a.a(labels);
		      if (domain.length() > 0) {
		        builder.b(domain, b.a(state));
		      }
		    }
		    index++;
		    // A '?' or ',' code closes a node with no children; any other code means children
		    // follow, until a '?' or ',' right after a child closes this node.
		    if (state != '\u003F' && state != '\u002C') {
		      while (index < labelCount) {
		        index += a(labels, data.subSequence(index, labelCount), builder);
		        if (data.charAt(index) == '\u003F' || data.charAt(index) == '\u002C') {
		          index++;
		          break;
		        }
		      }
		    }
		    labels.remove(0);
		    return index;
		  }
	  
	  /**
	     * Reverses the sequence, keeping surrogate pairs in their order.
	     */
	    private static CharSequence b(CharSequence s) {
	        int length = s.length();
	        if (length <= 1) return s;

	        char[] chars = new char[length];
	        chars[0] = s.charAt(length - 1); // length will be at least 2

	        for (int i = 1; i < length; i++) {
	            chars[i] = s.charAt(length - 1 - i);

	            // don't reverse a surrogate pair
	            if (Character.isSurrogatePair(chars[i], chars[i - 1])) {
	                a(chars, i - 1, i);
	            }
	        }

	        return new String(chars);
	    }
	    private static void a(char[] chars, int i, int j) {
	        char temp = chars[i];
	        chars[i] = chars[j];
	        chars[j] = temp;
	    }
}
