// Stand-in for the Facebook SDK's session helper (internal to the served SDK).
package settings

class SessionHelper
