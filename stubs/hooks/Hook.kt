// Stand-in for an SDK's hook type (not served).
package hooks

interface Hook
