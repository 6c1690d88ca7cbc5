/*
 * Holds three fixed word sets and answers whether a word belongs to one of them. The HTML and PHP
 * checks lower-case the word before looking it up, so "H1" and "Require_Once" both match, while
 * the JavaScript check looks the word up exactly as given, so "Function" misses. The sets are
 * built once when the class loads, and no method changes them, so every TagList instance reads the
 * same data.
 */
package com.quaroren.app;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Words the syntax highlighter (Main.parser) colours: HTML tag names, PHP keywords and built-in
 * words, JavaScript keywords. HTML and PHP read these words in any case; JavaScript does not.
 */
public class TagList {

	/**
	 * Every tag name is stored in lower case, which is what lets containsHtml match any case after
	 * lowering its argument; an entry written with a capital letter here could never be matched.
	 */
	private static final Set<String> html = new HashSet<String>(Arrays.asList(
			"a", "abbr", "acronym", "address", "applet", "area", "article", "aside", "audio",
			"b", "base", "basefont", "bdi", "bdo", "big", "blockquote", "body", "br", "button",
			"canvas", "caption", "center", "cite", "code", "col", "colgroup", "datalist", "dd",
			"del", "details", "dfn", "dialog", "dir", "div", "dl", "dt", "em", "embed",
			"fieldset", "figcaption", "figure", "font", "footer", "form", "frame", "frameset",
			"h1", "h2", "h3", "h4", "h5", "h6", "head", "header", "hr", "html", "i", "iframe",
			"img", "input", "ins", "kbd", "label", "legend", "li", "link", "main", "map", "mark",
			"menu", "meta", "meter", "nav", "noframes", "noscript", "object", "ol", "optgroup",
			"option", "output", "p", "param", "pre", "progress", "q", "rp", "rt", "ruby", "s",
			"samp", "script", "section", "select", "small", "source", "span", "strike", "strong",
			"style", "sub", "summary", "sup", "table", "tbody", "td", "textarea", "tfoot", "th",
			"thead", "time", "title", "tr", "track", "tt", "u", "ul", "var", "video", "wbr"));

	/**
	 * Stored in lower case for the same reason as the HTML set; words such as "include_once" must
	 * match as one whole string, underscore included.
	 */
	private static final Set<String> php = new HashSet<String>(Arrays.asList(
			"abstract", "and", "array", "as", "break", "callable", "case", "catch", "class",
			"clone", "const", "continue", "declare", "default", "define", "die", "do", "echo",
			"else", "elseif", "empty", "enddeclare", "endfor", "endforeach", "endif",
			"endswitch", "endwhile", "eval", "exit", "extends", "false", "final", "finally",
			"for", "foreach", "function", "global", "goto", "if", "implements", "include",
			"include_once", "instanceof", "insteadof", "interface", "isset", "list",
			"namespace", "new", "null", "or", "parent", "print", "private", "protected",
			"public", "require", "require_once", "return", "self", "static", "switch", "throw",
			"trait", "true", "try", "unset", "use", "var", "while", "xor", "yield"));

	/**
	 * This set is looked up without case folding, so each entry must be written exactly as it
	 * appears in JavaScript source.
	 */
	private static final Set<String> js = new HashSet<String>(Arrays.asList(
			"break", "case", "catch", "class", "const", "continue", "debugger", "default",
			"delete", "do", "else", "export", "extends", "false", "finally", "for", "function",
			"if", "import", "in", "instanceof", "let", "new", "null", "return", "super",
			"switch", "this", "throw", "true", "try", "typeof", "undefined", "var", "void",
			"while", "with", "yield"));

	/**
	 * A null word throws NullPointerException from toLowerCase instead of returning false;
	 * containsPhp behaves the same way.
	 */
	public boolean containsHtml(String s) {
		return html.contains(s.toLowerCase());
	}

	public boolean containsPhp(String s) {
		return php.contains(s.toLowerCase());
	}

	public boolean containsJS(String s) {
		// With no toLowerCase here, a null word reaches HashSet.contains, which returns false
		// rather than throwing.
		return js.contains(s);
	}
}
