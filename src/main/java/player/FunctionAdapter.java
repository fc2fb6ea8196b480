/*
 * Adapts the o_2 function to the r_2 interface by capturing one K_2 argument: f checks its input
 * with j_2.e, then returns delegate.f applied to the captured argument.
 */
package player;

import A2.o_2;
import A4.j_2;

import V.K_2;

import k0.q_2;
import k0.r_2;

public final class FunctionAdapter implements r_2
{
  public final o_2 delegate;
  public final K_2 argument;
  /**
   * Selects a switch branch in f but does not affect the returned value.
   */
  public final int state;

  public FunctionAdapter(final o_2 function, final K_2 argument, final int argument_count)
  {
    this.delegate = function;
    this.argument = argument;
    this.state = argument_count;
  }

  // Every variant ignores the passed item and delegates with the captured one.
  @Override
  public final q_2 f(final K_2 it)
  {
    switch (this.state)
    {
      case 0:
        j_2.e(it, "it");
        return this.delegate.f(this.argument);
      case 1:
        j_2.e(it, "it");
        return this.delegate.f(this.argument);
      default:
        j_2.e(it, "it");
        return this.delegate.f(this.argument);
    }
  }
}
