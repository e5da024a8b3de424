// Stand-in for Material's relative padding holder (internal in the served library): start, top, end and bottom padding.
package insets

class PaddingState(@JvmField var left: Int, @JvmField var top: Int, @JvmField var right: Int, @JvmField var bottom: Int)
