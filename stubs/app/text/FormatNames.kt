// The barcode format names under the name their callers use.
package app.text

typealias FormatNames = formats.FormatNames
