package c.c.i;

import c.c.g.g_2;
import c.c.g.h_2;
import c.c.g.j;
import c.c.g.l;
import c.c.g.p;
import c.c.g.w;
import c.c.g.z;

import java.io.IOException;

public  final class a_2 extends
        c.c.g.l<a_2, a_2.b_2> implements
        w {
  private a_2() {
  }
  private double e;
  public double R() {
    return e;
  }
  private void V(double value) {
    
    e = value;
  }

  private double f;
  public double S() {
    return f;
  }
  private void W(double value) {
    
    f = value;
  }


  @Override
  public int b() {
    int size = d;
    if (size != -1) return size;

    size = 0;
    if (e != 0D) {
      size += h_2
        .j(1, e);
    }
    if (f != 0D) {
      size += h_2
        .j(2, f);
    }
    d = size;
    return size;
  }

  @Override
  public void h(h_2 output)
      throws IOException {
    if (e != 0D) {
      output.Y(1, e);
    }
    if (f != 0D) {
      output.Y(2, f);
    }
  }

  public static a_2.b_2 T() {
    return g.d();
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
        return g;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new a_2.b_2();
      }
      case VISIT: {
        l.j visitor = (l.j) arg0;
        a_2 other = (a_2) arg1;
        e = visitor.o(e != 0D,
            e, other.e != 0D, other.e);
        f = visitor.o(f != 0D,
            f, other.f != 0D, other.f);
        if (visitor == l.h_2.a) {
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
              case 9: {

                e = input.n();
                break;
              }
              case 17: {

                f = input.n();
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
        return g;
      }
      case GET_PARSER: {
        if (h == null) { synchronized (a_2.class) {
            if (h == null) {
              h = new l.c_2<>(
                  g);
            }
          }
        }
        return h;
      }
    }
    throw new UnsupportedOperationException();
  }

  private static final a_2 g;
  static {
    g = new a_2();
    g.B();
  }

  public static a_2 Q() {
    return g;
  }

  private static volatile z<a_2> h;

  public static z<a_2> U() {
    return g.l();
  }

  public static final class b_2 extends
      l.b_2<
        a_2, a_2.b_2> implements
      w {
    private b_2() {
      super(a_2.g);
    }


    public a_2.b_2 E(double value) {
      x();
      ((a_2) c_4).V(value);
      return this;
    }

    public a_2.b_2 F(double value) {
      x();
      ((a_2) c_4).W(value);
      return this;
    }

  }

}
