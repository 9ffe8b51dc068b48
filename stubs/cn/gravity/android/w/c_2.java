// Stand-in for the analytics engine's router configuration (obfuscated, served by no registry):
// only the type app.router.RouteRequest takes.
package cn.gravity.android.w;

public class c_2 {
}
