// Point and subscription history: the one type SubscribeInfo needs that has no class yet.

namespace java app.pointhistory

struct PaymentType {
  1: string name
}
