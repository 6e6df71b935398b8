package c.c.h;

import c.c.g.d_2;
import c.c.g.g_2;
import c.c.g.h_2;
import c.c.g.j;
import c.c.g.l;
import c.c.g.o;
import c.c.g.p;
import c.c.g.w;
import c.c.g.z;

import java.io.IOException;

public  final class a_2 extends
        c.c.g.l<a_2, a_2.b_2> implements
        w {
  private a_2() {
    g = "";
    h = s();
  }
  private int e;
  private int f;
  public int O() {
    return f;
  }

  private String g;
  public String Q() {
    return g;
  }
  private o.c_2<d_2> h;

  @Override
  public int b() {
    int size = d;
    if (size != -1) return size;

    size = 0;
    if (f != 0) {
      size += h_2
        .r(1, f);
    }
    if (!g.isEmpty()) {
      size += h_2
        .E(2, Q());
    }
    for (int i = 0; i < h.size(); i++) {
      size += h_2
        .x(3, h.get(i));
    }
    d = size;
    return size;
  }

  @Override
  public void h(h_2 output)
      throws IOException {
    if (f != 0) {
      output.i0(1, f);
    }
    if (!g.isEmpty()) {
      output.s0(2, Q());
    }
    for (int i = 0; i < h.size(); i++) {
      output.m0(3, h.get(i));
    }
  }

  public static a_2 P() {
    return i;
  }

  public static z<a_2> R() {
    return i.l();
  }

  @Override
  protected final Object q(
      l.i_2 method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new a_2();
      }
      case IS_INITIALIZED: {
        return i;
      }
      case MAKE_IMMUTABLE: {
        h.p();
        return null;
      }
      case NEW_BUILDER: {
        return new b_2();
      }
      case VISIT: {
        l.j visitor = (l.j) arg0;
        a_2 other = (a_2) arg1;
        f = visitor.q(f != 0, f,
            other.f != 0, other.f);
        g = visitor.c(!g.isEmpty(), g,
            !other.g.isEmpty(), other.g);
        h= visitor.k(h, other.h);
        if (visitor == l.h_2.a) {
          e |= other.e;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        g_2 input = (g_2) arg0;
        j extensionRegistry =
            (j) arg1;
        boolean done = false;
        // Reads tagged fields until the end of input; unknown fields are skipped.
        while (!done) {
          try {
            int tag = input.J();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!input.P(tag)) {
                  done = true;
                }
                break;
              }
              case 8: {

                f = input.s();
                break;
              }
              case 18: {
                String s = input.I();

                g = s;
                break;
              }
              case 26: {
                if (!h.D()) {
                  h =
                      l.D(h);
                }
                h.add(
                    input.u(d_2.P(), extensionRegistry));
                break;
              }
            }
          } catch (p e) {
            e.h(this);
            throw new RuntimeException(e);
          } catch (IOException e) {
            p exception = new p(e.getMessage());
            exception.h(this);
            throw new RuntimeException(exception);
          } finally {
          }
        }
      }
      case GET_DEFAULT_INSTANCE: {
        return i;
      }
      case GET_PARSER: {
        if (j == null) {    synchronized (a_2.class) {
            if (j == null) {
              j = new l.c_2<>(
                  i);
            }
          }
        }
        return j;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final a_2 i;
  static {
    i = new a_2();
    i.B();
  }

  private static volatile z<a_2> j;

  public static final class b_2 extends
      l.b_2<
        a_2, b_2> implements
      w {
    private b_2() {
      super(a_2.i);
    }

  }

}
